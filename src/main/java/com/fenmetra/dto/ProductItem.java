/*
 * Declares no fields or methods, so instances carry no data of their own.
 */
package com.fenmetra.dto;

public class ProductItem {
}
