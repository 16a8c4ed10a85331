/*
 * Unchecked exception for service-layer failures. CrudService and TreeService throw it for
 * validation errors and reflection failures, carrying a message, a cause or both.
 */
package cn.net.lanbeza.common.service;

/**
 * Service层公用的Exception，消息直接展示给用户
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
