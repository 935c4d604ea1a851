/*
 * A non-touchable actor that holds two texture regions and draws one of them depending on a
 * boolean state. setState and toggleState flip that state. It starts false, which shows region B,
 * and true shows region A. The constructors size the actor to cover the larger of the two regions.
 * Drawing adds atlas trim offsets and halves the actor's scale.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class DualImage extends SafeActor {

    private TextureRegion regionA;
    private TextureRegion regionB;
    private boolean alternateStateSet = false;
    
    public DualImage(TextureRegion textureRegionA, TextureRegion textureRegionB) {

        if (textureRegionA == null) {
            this.regionA = new TextureRegion();
        }
        if (textureRegionB == null) {
            this.regionB = new TextureRegion();
        }

        // A null region A counts as zero size, so region B alone sets the size.
        float widthA =  textureRegionA == null ? 0 :  Math.abs(textureRegionA.getRegionWidth());
        float heightA = textureRegionA == null ? 0 :  Math.abs(textureRegionA.getRegionHeight());

        float widthB =  Math.abs(textureRegionB.getRegionWidth());
        float heightB = Math.abs(textureRegionB.getRegionHeight());

        // Taking the larger of each dimension lets either image fit. For example, 100×40 and 80×60
        // give a size of 100×60.
        this.setWidth(Math.max(widthA, widthB));
        this.setHeight(Math.max(heightA, heightB));

        this.setOrigin(getWidth() / 2.0f, getHeight() / 2.0f);
        this.regionA = textureRegionA;
        this.regionB = textureRegionB;

        setTouchable(Touchable.disabled);
        setVisible(true);
    }
    
    public DualImage() {
    	this.regionA = new TextureRegion();
        this.regionB = new TextureRegion();
    	
        setTouchable(Touchable.disabled);
        setVisible(true);
    }

    public DualImage(Texture textureA, Texture textureB) {
        float widthA = textureA.getWidth();
        float heightA = textureA.getHeight();

        float widthB = textureB.getWidth();
        float heightB = textureB.getHeight();

        this.setWidth(Math.max(widthA, widthB));
        this.setHeight(Math.max(heightA, heightB));

        this.setOrigin(getWidth() / 2.0f, getHeight() / 2.0f);
        this.regionA = new TextureRegion(textureA);
        this.regionB = new TextureRegion(textureB);

        setTouchable(Touchable.disabled);
        setVisible(true);
    }

    public void setTexture(TextureRegion textureA, TextureRegion textureB) {
        // Unlike the constructors, only region A's size is used here.
        this.setWidth(Math.abs(textureA.getRegionWidth()));
        this.setHeight(Math.abs(textureA.getRegionHeight()));

        this.setOrigin(getWidth() / 2.0f, getHeight() / 2.0f);
        this.regionA = textureA;
        this.regionB = textureB;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The alternate state selects region A and the default state selects region B.
        TextureRegion region = alternateStateSet ? regionA : regionB;

        if (region != null && region.getTexture() != null && isVisible()) {

            float offsetX = 0;
            float offsetY = 0;
            // Atlas regions packed with whitespace trimmed carry offsets. Adding them puts the
            // visible pixels where the untrimmed image would have them.
            if (region instanceof TextureAtlas.AtlasRegion) {
                TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) (alternateStateSet ? regionA : regionB);
                offsetX = atlasRegion.offsetX;
                offsetY = atlasRegion.offsetY;
            }

            Color batchColor = new Color(getColor());
            batchColor.a *= parentAlpha;
            batch.setColor(batchColor);

            // Both scales are halved and Y is negated, so the region draws at half the actor's
            // scale and flipped vertically.
            batch.draw(region, getX() + offsetX, getY() + offsetY, this.getOriginX(), this.getOriginY(), this.getWidth(),
                    this.getHeight(), this.getScaleX() * 0.5f, -this.getScaleY() * 0.5f, this.getRotation());

        }
    }

    public Actor hit(float x, float y) {
        // Coordinates are local. This answers by bounds alone, even though the constructors mark
        // the actor non-touchable.
        return x > 0 && x < getWidth() && y > 0 && y < getHeight() ? this : null;
    }

    public void setState(boolean isAlternate) {
        alternateStateSet = isAlternate;
    }

    public void toggleState() {
        setState(!alternateStateSet);
    }
    
}
