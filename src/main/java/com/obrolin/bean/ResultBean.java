/*
 * Has the same three fields as LoginBean, but Body is a string instead of a boolean.
 */
package com.obrolin.bean;

public class ResultBean {
    public String Body ;
    public String DictJsonStatus ;
    public String Msg ;

}
