/*
 * Gives access to the card view at each pager position and to the number of positions.
 */
package ru.teldania.ui.main.cards;

import androidx.cardview.widget.CardView;

public interface ITransformerAdapter {
    CardView getCardViewAt(int position);

    int getCount();
}
