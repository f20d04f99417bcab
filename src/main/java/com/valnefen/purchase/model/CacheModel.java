package com.valnefen.purchase.model;

/**
 * A fragment's cached data (BaseFragment.getCache); no fragment keeps any yet.
 */
public class CacheModel {
}
