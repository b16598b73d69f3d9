/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.dralelia.model.entity;

public class SubcribeCityCode {}
