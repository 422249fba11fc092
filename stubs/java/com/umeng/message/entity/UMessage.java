// Stand-in for Umeng push's message.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
    public int builder_id;
    public String title;
    public String text;
}
