/*
 * Empty abstract base type that makes every subclass Java-serializable.
 */
package com.mibelix.problem.net.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
}
