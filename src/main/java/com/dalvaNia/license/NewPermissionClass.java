/*
 * Declares a class with no members of its own.
 */
package com.dalvaNia.license;

public class NewPermissionClass {

}
