/*
 * A shelf entry drawn as a group of stacked buttons, all centred in a fixed full-size area. The
 * main button shows the paid background. addPrice lays an unpaid-background button over it, and
 * removePrice takes it off. Each change calls setMovieClip, which swaps the looping paid animation
 * for the unpaid one depending on whether a price button exists. configureSalesData builds an
 * optional sale button, and updateSaleTimestamp shows it on top only while the given time falls
 * within the sale window. Every button forwards clicks to one listener set through
 * setClickListener.
 */
package com.belrofen.OfficeJerk.uicomponent;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.model.SalesData;
import com.belrofen.OfficeJerk.shelf.AddSettings;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.util.Trace;

public class FullScreenShelfButton extends Group implements ShelfButtonInterface {

    private ClickListener _clickListener;

    private Button _mainButton = null;
    private Button _priceButton = null;
    private Button _salesButton = null;
    private ShelfItems _item = null;
    private float _fullWidth = 0.0f;
    private float _fullHeight = 0.0f;

    MovieClip _paidClip = null;
    MovieClip _unpaidClip = null;

    private SalesData _salesData = null;

    /**
     * One shared forwarder is attached to every button. Replacing _clickListener later redirects
     * clicks from all of them, including buttons already added.
     */
    private ClickListener onClickListener = new ClickListener() {
        public void clicked (InputEvent event, float x, float y) {
            if(_clickListener != null) {
                _clickListener.clicked(event, x, y);
            }
        }
    };

    public FullScreenShelfButton(ShelfItems item, float argWidth, float argHeight, final Game g) {
        super();
        _fullWidth = argWidth;
        _fullHeight = argHeight;

        _item = item;

        TextureRegion region = g.GetCorrectShelfAddsSubTexture(item.getAddSettings().getPaidBackground());
        _mainButton = new Button(region, Game.getAllowHighResImages());
        addActor(_mainButton);
        _mainButton.addListener(onClickListener);
        // Centring: with a full width of 300 and a button width of 200, x = 150 - 100 = 50.
        _mainButton.setX((_fullWidth * 0.5f) - _mainButton.getWidth() * 0.5f);
        _mainButton.setY((_fullHeight * 0.5f) - _mainButton.getHeight() * 0.5f);


        setMovieClip(g);
    }

    public void setEnabled(boolean enabled) {
        if(enabled) {
            _mainButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            // Disabling only darkens the main button to black at half alpha. Its click listener
            // stays active.
            _mainButton.setColor(0.0f, 0.0f, 0.0f, 0.5f);
        }
    }

    public void addPrice(int price, BitmapFont bmpFont, Game g) {
        // The font is not used; this overload behaves the same as addPrice(price, g).
        addPrice(price,g);
    }

    public void addPrice(int price, final Game g) {
        TextureRegion region = g.GetCorrectShelfAddsSubTexture(_item.getAddSettings().getUnpaidBackground());

        if(_priceButton != null) {
            // Removes any earlier price button first, so only one is ever in the group.
            removePrice(g);
        }

        _priceButton = new Button(region, Game.getAllowHighResImages());

        // Added after the main button, so it draws over it.
        addActor(_priceButton);

        _priceButton.setX((_fullWidth * 0.5f) - _priceButton.getWidth() * 0.5f);
        _priceButton.setY((_fullHeight * 0.5f) - _priceButton.getHeight() * 0.5f);

        _priceButton.addListener(onClickListener);

        setMovieClip(g);
    }

    public void removePrice(final Game g) {
        if(_priceButton != null) {
            removeActor(_priceButton);
            _priceButton = null;
            setMovieClip(g);
        }
    }

    public ShelfItems getItem() {
        return _item;
    }

    public void setClickListener(ClickListener listener) {
        _clickListener = listener;
    }

    private void setMovieClip(final Game g) {

        boolean unpaid = false;
        // The price button's presence alone decides the state: present means unpaid.
        if(_priceButton != null) {
            unpaid = true;
        }

        if(unpaid) {
            clearPaidClip(g);
            createUnpaidClip(g);
        } else {
            clearUnpaidClip(g);
            createPaidClip(g);
        }
    }

    private void createUnpaidClip(final Game g) {
        // Skips creation if a clip already exists, so repeated calls do not stack clips.
        if(_unpaidClip == null){
            if(_item.hasUnpaidAnimation()) {
                AddSettings addSettings = _item.getAddSettings();

                // For example, an fps of 12 gives 1/12 ≈ 0.083 seconds per frame. The clip starts
                // at the price button's corner, shifted by the optional unpaid offset.
                _unpaidClip = generateClip(g, addSettings.getUnpaidAnimation(), 1.0f / addSettings.getFps(), new PointF(_priceButton.getX(), _priceButton.getY()), addSettings.getUnpaidOffset());

                if (_unpaidClip != null) {
                    // Inserted directly after the price button, so the clip draws just above it.
                    addActorAfter(_priceButton, _unpaidClip);
                }
            }
        }
    }

    private void createPaidClip(final Game g) {

        if(_paidClip == null){

            if(_item.hasPaidAnimation()) {
                AddSettings addSettings = _item.getAddSettings();

                _paidClip = generateClip(g, addSettings.getPaidAnimation(), 1.0f / addSettings.getFps(), new PointF(_mainButton.getX(), _mainButton.getY()), addSettings.getPaidOffset());

                if (_paidClip != null) {
                    addActorAfter(_mainButton, _paidClip);
                }
            }
        }
    }

    private MovieClip generateClip(final Game g, String animationName, float secondsPerFrame, PointF defaultOffset, PointF additionalOffset){
        Array<TextureAtlas.AtlasRegion> regions = getAdsRegions(animationName, g);
        if(regions != null){
            Animation animation = new Animation(secondsPerFrame, regions.items);
            MovieClip movieClip = new MovieClip(animation);

            movieClip.setX(defaultOffset.x);
            movieClip.setY(defaultOffset.y);
            // A null extra offset leaves the clip exactly at the default position.
            if (additionalOffset != null){
                movieClip.setX(movieClip.getX() + additionalOffset.x);
                movieClip.setY(movieClip.getY() + additionalOffset.y);
            }

            movieClip.setLoop(true);

            return movieClip;
        } else {
            Trace.e("Page Add", "Animation not found");
            return null;
        }
    }


    private void clearPaidClip(final Game g) {
        if(_paidClip != null) {
            // The clip is stopped before it is detached from the group.
            _paidClip.kill();
            removeActor(_paidClip);
            _paidClip = null;
        }
    }

    private void clearUnpaidClip(final Game g) {
        if(_unpaidClip != null) {
            _unpaidClip.kill();
            removeActor(_unpaidClip);
            _unpaidClip = null;
        }
    }

    private boolean _showingSale = false;

    public void updateSaleTimestamp(long ts){

        long now = ts;

        if (_salesData != null && _salesButton != null) {

            // Both ends are inclusive. The times are compared in the same units as the timestamp
            // passed in, which configureSalesData gives as milliseconds from
            // System.currentTimeMillis.
            if (now >= _salesData.startTime && now <= _salesData.endTime) {
               setSaleState(true);
            } else {
               setSaleState(false);
            }
        } else {
            // Without sale data or a sale button, any shown sale button is hidden.
            setSaleState(false);
        }
    }

    public void clearSalesData(){
        _salesData = null;
    }

    public void configureSalesData(final Game g, SalesData sData){

        _salesData = sData;

        if (_salesData != null){
            Trace.i("SALES", "request img for button");
            TextureRegion region = g.GetCorrectShelfAddsSubTexture(_salesData.image);
            if (region != null){

                if (_salesButton != null) {
                    removeActor(_salesButton);
                    _salesButton = null;
                }

                // Not added to the group here. updateSaleTimestamp below adds it only if the
                // current time is inside the sale window.
                _salesButton = new Button(region, Game.getAllowHighResImages());

                _salesButton.setX((_fullWidth * 0.5f) - _salesButton.getWidth() * 0.5f);
                _salesButton.setY((_fullHeight * 0.5f) - _salesButton.getHeight() * 0.5f);
                _salesButton.addListener(onClickListener);

                updateSaleTimestamp(System.currentTimeMillis());
            } else {

                if (_salesButton != null) {
                    removeActor(_salesButton);
                    _salesButton = null;
                }

                // With no image available, the sale data is dropped and the sale button is hidden.
                _salesData = null;
                setSaleState(false);
            }
        }
    }

    private void setSaleState(boolean state) {
        _showingSale = state;
        if (_salesButton != null) {
            if (state) {
                // Removing and then re-adding moves the sale button to the end of the children, so
                // it draws above everything else.
                removeActor(_salesButton);
                addActor(_salesButton);
            } else {
                removeActor(_salesButton);
            }
        }
    }

    public SalesData getSalesData(){ return _salesData; }

    /**
     * Lets subclasses supply animation frames by name. This version returns none, which
     * generateClip logs as animation not found, so no clip is added.
     */
    protected Array<TextureAtlas.AtlasRegion> getAdsRegions(String animationName, final Game g){
        return null;
    }
}
