package cn.renlario.aonicardv.bean;

/**
 * Base type of the beans that server requests return.
 */
public class ResponseResultBean {
}
