/*
 * Home-screen data with getters and setters; HomeFragment reads the first elder's name, the
 * message title and content, and the unread flag.
 */
package com.mironix.family.models;

import java.util.List;

/**
 * 首页数据：老人信息、最新消息和是否有未读消息
 */
public class HomeModel {

    private List<OldPeopleModel> oldPeopleModels;
    private MessageModel messageModel;
    /**
     * A boxed Boolean, so it can be null; HomeFragment treats null as no unread messages.
     */
    private Boolean hasUnreadMessage;

    public List<OldPeopleModel> getOldPeopleModels() {
        return oldPeopleModels;
    }

    public void setOldPeopleModels(List<OldPeopleModel> oldPeopleModels) {
        this.oldPeopleModels = oldPeopleModels;
    }

    public MessageModel getMessageModel() {
        return messageModel;
    }

    public void setMessageModel(MessageModel messageModel) {
        this.messageModel = messageModel;
    }

    public Boolean getHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public void setHasUnreadMessage(Boolean hasUnreadMessage) {
        this.hasUnreadMessage = hasUnreadMessage;
    }
}
