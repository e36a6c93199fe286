/*
 * An empty type with no fields, no methods, only the default constructor.
 */
package com.fenmetra.dto;

public class ProductCategory {
}
