/*
 * Enumerates action outcome states; UNKNOW_ERROR is its single constant.
 */
package cn.net.lanbeza.common.ueditor.define;

public enum ActionState {
    
    UNKNOW_ERROR;
    
}
