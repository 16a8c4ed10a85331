/*
 * Action result contract: a success flag, named string or long details, and JSON rendering.
 */
package cn.net.lanbeza.common.ueditor.define;

public interface State {

    public boolean isSuccess ();

    public void putInfo ( String name, String val );

    public void putInfo ( String name, long val );

    public String toJSONString ();
    
}
