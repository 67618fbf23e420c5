// Stand-in for the game engine's own activity, which the launcher opens once consent and permissions are settled.
// The engine isn't here: the activity shows an empty view, marks itself as the game's own (play time, in-app ad
// layers), hands in the engine's side of the ad events when it starts and forwards its activity results, as the
// engine's activity does.
package engine.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.e.base.IBase;
import com.qq.e.base.IInApp;

import app.config2.OrderPayManager;

public class GameActivity extends Activity implements IBase, IInApp {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        EngineAds.handIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OrderPayManager.getInstance().activityOnActivityResult(this, requestCode, resultCode, data);
    }
}
