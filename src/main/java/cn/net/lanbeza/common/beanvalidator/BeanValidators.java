/*
 * Static helpers around a javax.validation Validator: one runs validation and turns any violations
 * into a ConstraintViolationException, the other flattens such an exception into readable strings.
 */
package cn.net.lanbeza.common.beanvalidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validator;

/**
 * JSR303 Validator（Hibernate Validator）工具类
 */
public class BeanValidators {

    /**
     * 验证对象，有违反约束时抛出ConstraintViolationException
     * @param groups 验证组，可不传（默认组）
     */
    public static void validateWithException(Validator validator, Object object, Class<?>... groups)
            throws ConstraintViolationException {
        // An empty groups array validates the Default group, per the Bean Validation API.
        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(object, groups);
        if (!constraintViolations.isEmpty()) {
            throw new ConstraintViolationException(constraintViolations);
        }
    }

    /**
     * 取出异常中每个违反约束的属性路径和消息，组成"属性路径" + separator + "消息"的列表
     */
    public static List<String> extractPropertyAndMessageAsList(ConstraintViolationException e, String separator) {
        List<String> errorMessages = new ArrayList<String>();
        for (ConstraintViolation<?> violation : e.getConstraintViolations()) {
            // For example, path name, separator ": " and message m give "name: m"; the order
            // follows the set's iteration order.
            errorMessages.add(violation.getPropertyPath() + separator + violation.getMessage());
        }
        return errorMessages;
    }
}
