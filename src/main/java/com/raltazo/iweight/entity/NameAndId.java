/*
 * Pairs a name with an id set once; with no getters, neither can be read from outside.
 */
package com.raltazo.iweight.entity;

/**
 * 服务器返回的用户名和用户id
 */
public class NameAndId {
    private String name;
    private int id; // 服务器上的用户id

    public NameAndId(String name, int id) {
        this.name = name;
        this.id = id;
    }

}
