/*
 * Hosts the app's five screens as tabs and switches between them from a radio group. inittab adds
 * the tabs in a fixed order and maps each radio button id to that tab's index. switchActivity then
 * slides the old view out and the new one in. It picks left or right by whether the target index
 * is lower or higher than the current one. The analytics agent is told about errors at creation
 * and about each pause and resume.
 */
package omc.mmc.chaoman;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;

public class MainTabActivity extends TabActivity{
	private TabHost m_tabhost;
	private Context context;
    private RadioGroup m_rgroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_main);
        // Turns on the analytics library's error reporting for this activity.
        MobclickAgent.onError(this);
		inittab();
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);      
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       
    }

	public void inittab(){
		m_tabhost=getTabHost();		
		context=this;
		// This order fixes the indexes 0 to 4 that the radio buttons map to. It must match the
		// child order in main_radiogroup, since switchActivity checks the child at the same index.
		m_tabhost.addTab(m_tabhost.newTabSpec("A")
				.setIndicator("A")
				.setContent(new Intent(context,JingActivity.class)));	
		m_tabhost.addTab(m_tabhost.newTabSpec("B")
				.setIndicator("B")
				.setContent(new Intent(context,ExsplanFenLeiActivity.class)));
		m_tabhost.addTab(m_tabhost.newTabSpec("C")
				.setIndicator("C")
				.setContent(new Intent(context,HotDoorActivity.class)));		
        m_tabhost.addTab(m_tabhost.newTabSpec("D")
				.setIndicator("D")
				.setContent(new Intent(context,ShoucangActivity.class)));		
		m_tabhost.addTab(m_tabhost.newTabSpec("E")
				.setIndicator("E")
				.setContent(new Intent(context,SetActivity.class)));	
		m_rgroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        m_rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                final int idx;
                if(checkedId==R.id.btnHome){
                    idx=0;
                }else if(checkedId==R.id.btnFenlei){
                    idx=1;
                }else if (checkedId==R.id.btnDoor){
                    idx=2;
                }else if (checkedId==R.id.btnLike){
                    idx=3;
                }else if (checkedId==R.id.btnSet){
                    idx=4;
                }else{
					// Any other id gives -1, which is passed to switchActivity unchanged.
					idx=-1;
				}	            
                switchActivity(idx);
            }
        });

	}

    protected void switchActivity(int idx) {
        // Direction comes from comparing the target index with the current one. For example, going
        // from 3 to 1 slides left, going from 1 to 3 slides right, and the same index plays no
        // animation.
        final int n=m_tabhost.getCurrentTab();
        if(idx<n)m_tabhost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        else if(idx>n)m_tabhost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        // The out animation starts on the old view before the switch and the in animation on the
        // new view after it, so both halves play.
        m_tabhost.setCurrentTab(idx);
        if(idx<n)m_tabhost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        else if(idx>n)m_tabhost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        ((RadioButton)(m_rgroup.getChildAt(idx))).setChecked(true);
    }
}
