// Stand-in for mehdi.sakout.fancybuttons.FancyButton (the fancybuttons library, served by no registry).
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button that layouts place by class name; its text and look come from the usual android: attributes. */
public class FancyButton extends Button {

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
