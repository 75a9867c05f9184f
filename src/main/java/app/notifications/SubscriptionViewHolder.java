/*
 * Holds the child views of one subscription row, looked up once in the constructor so
 * SubscriptionAdapter can bind rows without searching again. The adapter fills the five icons
 * according to the group kind and null-checks the name and description views before setting text.
 */
package app.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.BaseViewHolder;

import com.tcc.android.torinogranata.R;

public final class SubscriptionViewHolder extends BaseViewHolder {

    //
    // Attributi dell'oggetto
    //
    public ProgressBar loadingBar;
    public LinearLayout icons;
    public TextView nameView;
    public TextView descView;
    public ImageView thumbView;
    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;
    public ImageView icon5;

    /**
     * Costruttore
     * @param itemView Vista
     */
    public SubscriptionViewHolder(View itemView, ItemClickListener clickHandler) {
        super(itemView);

        //
        // Recupera le viste della riga
        //
        this.icons = itemView.findViewById(R.id.icons);
        this.loadingBar = itemView.findViewById(R.id.loading);
        this.nameView = itemView.findViewById(R.id.name);
        this.descView = itemView.findViewById(R.id.desc);
        this.thumbView = itemView.findViewById(R.id.thumb);
        // icon1 to icon5 map to flag bits by group kind: live groups use icon1 to icon3, radio
        // uses icon4 and articles use icon5.
        this.icon1 = itemView.findViewById(R.id.icon1);
        this.icon2 = itemView.findViewById(R.id.icon2);
        this.icon3 = itemView.findViewById(R.id.icon3);
        this.icon4 = itemView.findViewById(R.id.icon4);
        this.icon5 = itemView.findViewById(R.id.icon5);

    }

}
