/*
 * Empty class with no fields or methods; instances carry only their type.
 */
package com.dralelia.model.entity;

public class ExitLoginBean {

}
