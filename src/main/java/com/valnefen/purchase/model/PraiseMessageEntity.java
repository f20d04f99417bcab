package com.valnefen.purchase.model;

/**
 * 点赞消息列表 (GSonHelper.json2PraiseMessageEntity); nothing reads its content yet.
 */
public class PraiseMessageEntity {
}
