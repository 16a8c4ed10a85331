package cn.net.lanbeza.common.callback;

/**
 * 方法回调接口
 */
public interface MethodCallback {

    /**
     * 执行回调
     * @param params 参数（如ListUtils.pageList传入的当前分段列表为params[0]）
     */
    void execute(Object... params);

}
