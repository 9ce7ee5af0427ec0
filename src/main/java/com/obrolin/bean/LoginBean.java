/*
 * Holds a login reply: a boolean Body plus status and message strings.
 */
package com.obrolin.bean;

public class LoginBean {
    public boolean Body ;
    public String DictJsonStatus ;
    public String Msg ;
}
