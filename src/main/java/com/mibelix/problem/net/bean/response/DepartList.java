/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.mibelix.problem.net.bean.response;

public class DepartList {
}
