/*
 * Read-only message with title, content, type and subtype strings, two time strings and a link
 * code; HomeFragment shows only the title and content of the latest message.
 */
package com.mironix.family.models;

/**
 * 消息；账单消息（messageType "账单"）的 linkCode 是账单编号
 */
public class MessageModel {

    private String title;
    private String content;
    private String messageType;
    private String messageDetailsType;
    private String messageTime;
    private String sendTime;
    private String linkCode;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessageDetailsType() {
        return messageDetailsType;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getLinkCode() {
        return linkCode;
    }
}
