/*
 * Common base for the app's activities; it adds nothing to AppCompatActivity.
 */
package my.com.fendavel.moomooda;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

}
