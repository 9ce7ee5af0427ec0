/*
 * Applies title bar settings from the protocol. Run first assigns the view from createOrFindView,
 * then applies the base handling, then calls setViewAttributes. setViewAttributes colours
 * mTitleView and records the transparency flag through PreferenceHelper under "istransparent".
 */
package com.obrolin.protocol.Tool;

import android.graphics.Color;

import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.Control.ProtocolControl;
import com.obrolin.util.PreferenceHelper;

//<protocol path="/Tool/SetNavgationBar" intent="/">
//	<param name="navgationBarColor"/>
//	<param name="isslide"/>
//	<param name="istransparent"/>
//</protocol>
public class SetNavgationBar extends ProtocolControl {

    private String navgationBarColor;
    private String isslide;
    private String istransparent;

    public SetNavgationBar(BaseActivity activity, String protocolStr) {
        super(activity, protocolStr);
    }

    @Override
    public void Run() {
        // The view is assigned before super.Run(), so it is already set while the base handling
        // runs.
        this.view = createOrFindView();
        super.Run();
        setViewAttributes();
    }

    private void setViewAttributes() {
        if (navgationBarColor != null) {
            // The colour is given without "#". For example, "FF0000" becomes "#FF0000".
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            mTitleView.setBackgroundColor(Color.parseColor("#" + navgationBarColor));
        }
        if(isslide != null && isslide.equals("true")){
        }
        // Only the exact text "true" is stored as "true". Null or any other value stores "false",
        // so the preference is overwritten on every run.
        if(istransparent != null && istransparent.equals("true")){
	        PreferenceHelper.putString("istransparent", istransparent);
        }else{
	        PreferenceHelper.putString("istransparent", "false");
        }
    }

    public void setnavgationbarcolor(String navgationbarcolor){
        this.navgationBarColor = navgationbarcolor;
    }
    
    public void setisslide(String isslide){
        this.isslide = isslide;
    }
    
    public void setistransparent(String istransparent){
        this.istransparent = istransparent;
    }
}
