package com.dralelia.model.entity;

/**
 * 紧急联系人已改变
 */
public class ChangeContactEvent {
}
