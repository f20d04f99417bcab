/*
 * Empty class with no fields or methods.
 */
package com.valnefen.purchase.net;

public class GetGoodsList {
}
