/*
 * Empty abstract layer under BaseBean; its fixed serialVersionUID applies to this class alone, so
 * each subclass without its own gets a computed one.
 */
package com.mibelix.problem.net.bean;

public abstract class ParamsBean extends BaseBean {
    private static final long serialVersionUID = 1L;
}
