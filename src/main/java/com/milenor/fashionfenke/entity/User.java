/*
 * Declares an empty class with no fields, no methods and no declared superclass.
 */
package com.milenor.fashionfenke.entity;

public class User {
}
