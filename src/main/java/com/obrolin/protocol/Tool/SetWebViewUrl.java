/*
 * Records a web address and a tab index in PreferenceHelper under "weburl" and "itemindex".
 * setweburl builds the address when it is called, from the decoded path appended to a fixed host
 * and passed through activity.setUrl. Run applies the base handling and then writes both values.
 */
package com.obrolin.protocol.Tool;

import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.Control.ProtocolControl;
import com.obrolin.util.Base64Util;
import com.obrolin.util.PreferenceHelper;

// <protocol path="/Tool/SetWebViewUrl" intent="/">
// <param name="weburl" />
//<param name="itemindex" />
// </protocol>
public class SetWebViewUrl extends ProtocolControl {

    private String weburl;
    private String itemindex;

    public SetWebViewUrl(BaseActivity activity, String protocolStr) {
        super(activity, protocolStr);
    }

    @Override
    public void Run() {
        super.Run();
        // Values not set through the setters are written as null.
        PreferenceHelper.putString("itemindex", itemindex);
        PreferenceHelper.putString("weburl", weburl);
    }

    public void setweburl(String url) {
        // The decoded path is appended directly to the host prefix, with no separator added, and
        // the value returned by activity.setUrl is what gets stored.
        this.weburl = activity.setUrl("http://www.app-portal.example"+Base64Util.decryptStr(url));
    }

    public void setitemindex(String index) {
        this.itemindex = index;
    }
}
