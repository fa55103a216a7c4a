package com.mibebex.data.entity;

/**
 * An item of the information service; the app only logs the list.
 */
public class InformationEntity {
}
