// Stand-in for the game engine's own activity, which the launcher opens once consent and permissions are settled.
// The engine isn't here: the activity shows an empty view and keeps the intent it was started with.
package engine.host;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }
}
