/*
 * One init call receiving a Context, in which the implementer sets itself up.
 */
package initializer;

import android.content.Context;

/**
 * A part that is set up once with the app's context before it is used.
 */
public interface Initializable {
    void init(Context context);
}
