/*
 * Gives each service subclass a logger named after its runtime class.
 */
package cn.net.lanbeza.common.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service基类
 */
public abstract class BaseService {

    protected Logger logger = LoggerFactory.getLogger(getClass());
}
