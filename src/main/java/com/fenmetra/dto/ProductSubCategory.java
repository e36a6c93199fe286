/*
 * The class body is empty, so it holds nothing beyond inherited Object behaviour.
 */
package com.fenmetra.dto;

public class ProductSubCategory {
}
