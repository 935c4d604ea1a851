/*
 * A touchable actor that draws one texture region, optionally at half size. Its size and centre
 * origin come from the region whenever it is built or given a new texture. Touches count only
 * strictly inside those bounds.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Button extends SafeActor {

    private TextureRegion region;
    private boolean _halfScale = false;
    private float _scaleCache = -1;

    public Button(TextureRegion textureRegion, boolean halfScale) {
        _halfScale = halfScale;
        // For a 200×80 region with halfScale set, the size becomes 100×40 and the origin 50,20.
        // Math.abs keeps the size positive for flipped regions with negative dimensions.
        this.setWidth(Math.abs(textureRegion.getRegionWidth()) * getScaleMultiplier());
        this.setHeight(Math.abs(textureRegion.getRegionHeight()) * getScaleMultiplier());
        this.setOriginX(getWidth() * 0.5f);
        this.setOriginY(getHeight() * 0.5f);
        this.region = textureRegion;
        setVisible(true);
        configTouch();
    }

    public Button() {
        // An empty region has no texture, so draw skips it until setTexture supplies one. The size
        // stays zero.
        region = new TextureRegion();
        setVisible(true);
        configTouch();
    }

    public Button(Texture texture, boolean halfScale) {
        _halfScale = halfScale;
        this.setWidth(texture.getWidth() * getScaleMultiplier());
        this.setHeight(texture.getHeight() * getScaleMultiplier());
        this.setOriginX(getWidth() * 0.5f);
        this.setOriginY(getHeight() * 0.5f);
        region = new TextureRegion(texture);
        setVisible(true);
        configTouch();
    }

    public void setTexture(TextureRegion textureRegion, boolean halfScale) {
        _halfScale = halfScale;
        // Reset the cached multiplier so the new halfScale takes effect.
        _scaleCache = -1;
        this.setWidth(Math.abs(textureRegion.getRegionWidth()) * getScaleMultiplier());
        this.setHeight(Math.abs(textureRegion.getRegionHeight()) * getScaleMultiplier());
        this.setOriginX(getWidth() * 0.5f);
        this.setOriginY(getHeight() * 0.5f);
        this.region = textureRegion;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region != null && region.getTexture() != null && isVisible()) {
            // A fresh copy, so folding in the parent's alpha leaves the actor's own colour
            // unchanged.
            Color batchColor = new Color(getColor());
            batchColor.a *= parentAlpha;
            batch.setColor(batchColor);
            // The negated Y scale draws the region flipped vertically about its origin.
            batch.draw(region,   getX()  ,getY(),  getOriginX(),getOriginY(),   getWidth() , getHeight(),    getScaleX(), -getScaleY(), getRotation());
        }
    }

    private void configTouch() {
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claims a press only strictly inside the bounds. A press on the edge or outside
                // is not taken.
                return x > 0 && y > 0 && x < getWidth() && y < getHeight();
            }
        });
    }

    public Actor hit(float x, float y) {
        // Coordinates are local to the button. Points on the edges count as misses.
        return x > 0 && x < getWidth() && y > 0 && y < getHeight() ? this : null;
    }

    public void setDisabled(boolean disabled) {
        // With Touchable.disabled the actor no longer receives touch input.
        setTouchable(disabled ? Touchable.disabled : Touchable.enabled);
    }

    private float getScaleMultiplier() {
        // The value is cached until setTexture gives a new halfScale.
        if (_scaleCache == -1) {
            _scaleCache = (_halfScale) ? .5f : 1f;
        }
        return _scaleCache;
    }

}
