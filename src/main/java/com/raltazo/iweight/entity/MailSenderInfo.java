/*
 * Mutable bundle of SMTP settings plus one message's sender, recipient, credentials, subject and
 * body, filled through setters after the empty constructor. getProperties turns only host, port
 * and the validate flag into three mail.smtp keys; the other fields are just carried for the
 * caller.
 */
package com.raltazo.iweight.entity;

import java.util.Properties;

/**
 * 发送邮件需要的信息
 */
public class MailSenderInfo {
    private String mailServerHost; // 发送邮件的服务器
    /**
     * Kept as a String, so the port goes into the properties as text with no numeric check.
     */
    private String mailServerPort;
    private String fromAddress; // 发件人
    private String toAddress; // 收件人
    private String userName; // 登录邮件服务器的用户名
    private String password;
    private boolean validate; // 是否需要身份验证
    private String subject; // 邮件主题
    private String content; // 邮件内容

    public MailSenderInfo() {
    }

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isValidate() {
        return validate;
    }

    /**
     * 获得邮件会话属性
     */
    public Properties getProperties() {
        // A new Properties is built on each call, so changing it does not touch this object, and
        // later setter calls only show up in the next call.
        Properties p = new Properties();
        // Properties extends Hashtable, whose put throws NullPointerException on a null value, so
        // host and port must be set before calling this.
        p.put("mail.smtp.host", mailServerHost);
        p.put("mail.smtp.port", mailServerPort);
        // Written as a String rather than a Boolean, because getProperty returns null for values
        // that are not strings.
        p.put("mail.smtp.auth", validate ? "true" : "false");
        return p;
    }
}
