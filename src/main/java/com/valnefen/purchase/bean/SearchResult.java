package com.valnefen.purchase.bean;

/**
 * 搜索联想词. Not a Gson bean: GSONHelper fills it from one [name, count] entry of "result".
 */
public class SearchResult {

    private String goodsName;//联想词
    private String goodsCount;//商品数量, as text

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

}
