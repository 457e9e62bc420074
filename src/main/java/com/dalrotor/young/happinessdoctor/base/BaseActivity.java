/*
 * Base for the screens: each activity gets the application object and the saved user, and the up
 * button closes the screen.
 */
package com.dalrotor.young.happinessdoctor.base;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dalrotor.young.happinessdoctor.base.bean.User;

public class BaseActivity extends AppCompatActivity {
    protected AppContext ac = AppContext.getInstance();
    /**
     * Read once at construction, so a user saved later is not reflected in this field.
     */
    protected User user = ac.getLoginUser();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
