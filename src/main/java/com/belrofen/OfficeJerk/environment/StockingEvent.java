/*
 * Creates two stockings, the jerk's at x=247 and the cat's at x=210. Each is a Group holding an
 * offset Image and is drawn after the foreground layer, and each has its own HitPoint; the two
 * share one bounce position. hitPointForHitX decides whether a throw counts and which stocking it
 * hits, and the thrown object's bounce flags can override plain nearness. thrownObject then finds
 * which stocking was hit by comparing position references and wiggles that Group. It either lets
 * the object bounce or hides it and unlocks the stuffing achievements.
 */
package com.belrofen.OfficeJerk.environment;

import android.app.ActivityManager;
import android.graphics.Point;
import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.RandomUtil;

public class StockingEvent extends EnvironmentEvent {
    private HitPoint _jerkHitPoint = null;
    private HitPoint _catHitPoint = null;

    private Image _jerkImage = null;
    private Image _catImage = null;

    /**
     * The Groups, not the Images, get the rotation actions, so each stocking swings about its
     * group position; the image offsets below put the picture around that point.
     */
    private Group _jerkSprite = null;
    private Group _catSprite = null;

    private final Point _stockingPositionJerk = new Point(247, 87);
    private final Point _stockingPositionCat = new Point(210, 82);
    /**
     * Both hit points copy this one position, so either stocking sends a bouncing object to the
     * same spot.
     */
    private final Point _stockingBouncePosition = new Point(194, 265);

    private final PointF _stockingImageOffsetFromSpriteJerk = new PointF(-13.0f, -7.0f);
    private final PointF _stockingImageOffsetFromSpriteCat = new PointF(-8.0f, -3.0f);
    
    private Game _g = null;

    @Override
    public void initWithGame (final Game g, ContentLoader contentLoader, final ActivityManager activityManager, boolean allowHighResImages) {
        
        if (g == null) {
            return;
        }
        
        _g = g;
        
        TextureRegion jerkStockingTR = g.GetCorrectEnvSubTexture("stocking-jerk");
        _jerkImage = new Image(jerkStockingTR, allowHighResImages);
        _jerkImage.setPosition(_stockingImageOffsetFromSpriteJerk.x, _stockingImageOffsetFromSpriteJerk.y);

        TextureRegion catStockingTR = g.GetCorrectEnvSubTexture("stocking-cat");
        _catImage = new Image(catStockingTR, allowHighResImages);
        _catImage.setPosition(_stockingImageOffsetFromSpriteCat.x, _stockingImageOffsetFromSpriteCat.y);

        _jerkSprite = new Group();
        _jerkSprite.setPosition(_stockingPositionJerk.x, _stockingPositionJerk.y);

        _catSprite = new Group();
        _catSprite.setPosition(_stockingPositionCat.x, _stockingPositionCat.y);

        _jerkSprite.addActor(_jerkImage);
        _catSprite.addActor(_catImage);

        _jerkHitPoint = new HitPoint();
        _jerkHitPoint.noOverlay = true;
        // new PointF copies the Point, so each hit point owns a distinct PointF; thrownObject
        // relies on that to tell the stockings apart by reference.
        _jerkHitPoint.position = new PointF(_stockingPositionJerk);
        _jerkHitPoint.bouncePosition = new PointF(_stockingBouncePosition);
        _jerkHitPoint.points = 2;

        _catHitPoint = new HitPoint();
        _catHitPoint.noOverlay = true;
        _catHitPoint.position = new PointF(_stockingPositionCat);
        _catHitPoint.bouncePosition = new PointF(_stockingBouncePosition);
        _catHitPoint.points = 2;

        g.stage.getRoot().addActorAfter( g.getLayer( GameLayers.FOREGROUND ), _jerkSprite );
        // addActorAfter inserts directly after the layer, so the cat stocking ends up before the
        // jerk stocking and the jerk stocking draws over it.
        g.stage.getRoot().addActorAfter( g.getLayer( GameLayers.FOREGROUND ), _catSprite );
        

    }

    @Override
    public HitPoint hitPointForHitX (float hitX, int throwIndex, boolean veryHardHit, float power, float xPointTakeover) {
        // Very hard hits always qualify; others only with throwIndex 0 and then only by
        // chance.
        boolean isHit = veryHardHit || (throwIndex == 0 && RandomUtil.getInstance().getRandomInt(0, 5) == 0);

        if (!isHit) {
            return null;
        }
        // Example: hitX=222 gives distToCat 12 and distToJerk 25, so the cat is nearest and within
        // 15; hitX=230 gives 20 and 17, neither within 15, so it returns null.
        final float distToCat = Math.abs(hitX - _catHitPoint.position.x);
        final float distToJerk = Math.abs(hitX - _jerkHitPoint.position.x);

        // The comparison is strict, so an equal distance picks the cat stocking.
        boolean closestIsTheJerkStocking = distToJerk < distToCat;
        boolean isCloseToEither = (distToCat <= 15.0f) || (distToJerk <= 15.0f);

        final boolean catChecked = _g.thrownObject.shouldBounceOffCatStocking();
        final boolean jerkChecked = _g.thrownObject.shouldBounceOffJerkStocking();

        // When exactly one flag is set, the choice goes to the other stocking: only catChecked
        // gives the jerk stocking and only jerkChecked gives the cat stocking. The result still
        // needs isCloseToEither, so hitX=222 with only the cat flag returns the jerk hit point.
        if ((catChecked || jerkChecked) && (catChecked != jerkChecked)) {
            closestIsTheJerkStocking = !jerkChecked;
        }

        if (closestIsTheJerkStocking && isCloseToEither) {
            return _jerkHitPoint;
        }
        else if (!closestIsTheJerkStocking && isCloseToEither) {
            return _catHitPoint;
        }
        return null;
    }

    @Override
    public float additionalDelayForHitPoint() {
        return 0.0f;
    }

    @Override
    public boolean shouldGoBehindForegroundForHitPoint() {
        return true;
    }

    @Override
    public void thrownObject(HitPoint hit) {
        boolean checkedJerk = _g.thrownObject.shouldBounceOffJerkStocking();
        boolean checkedCat = _g.thrownObject.shouldBounceOffCatStocking();

        // These compare object references, not coordinates, so a hit point from another event with
        // equal coordinates matches neither.
        boolean hitJerk = hit.position == _jerkHitPoint.position;
        boolean hitCat = hit.position == _catHitPoint.position;

        boolean stuffedStocking = false;

        final double maxWiggleRadians = Math.PI / 4;
        // The full swing is 45 degrees.
        float wiggleAngle = (float)Math.toDegrees( maxWiggleRadians );

        // The object bounces only off the stocking its flag names, and that case swings half as
        // far (22.5 degrees). Every other hit hides the object at once and counts as a stuffed
        // stocking.
        if ((checkedCat && hitCat) || (checkedJerk && hitJerk)) {
            wiggleAngle /= 2.0f;
        }
        else {
            _g.hideThrownObjectAfter(0.0f);
            stuffedStocking = true;
        }

        Group stocking = null;

        if (hitJerk) {
            stocking = _jerkSprite;
        }
        else if (hitCat) {
            stocking = _catSprite;
        }

        // A hit matching neither stocking stops here, so no wiggle, achievements or sounds follow.
        if (stocking == null) {
            return;
        }

        // RotateToAction sets absolute angles, so the sequence goes to +angle in 0.1 s, swings to
        // -angle in 0.2 s and settles at 0 in 0.1 s, 0.4 s in all.
        RotateToAction actionRotateUp =  new RotateToAction();
        actionRotateUp.setInterpolation(Interpolation.pow2Out);
        actionRotateUp.setDuration(0.1f);
        actionRotateUp.setRotation(wiggleAngle);
        
        RotateToAction actionRotateDown =  new RotateToAction();
        actionRotateDown.setInterpolation(Interpolation.pow2);
        actionRotateDown.setDuration(0.2f);
        actionRotateDown.setRotation(-wiggleAngle);
        
        RotateToAction actionRotateEnd =  new RotateToAction();
        actionRotateEnd.setInterpolation(Interpolation.pow2In);
        actionRotateEnd.setDuration(0.1f);
        actionRotateEnd.setRotation(0.0f);
        
        SequenceAction rotateSequence = new SequenceAction();
        
        rotateSequence.addAction(actionRotateUp);
        rotateSequence.addAction(actionRotateDown);
        rotateSequence.addAction(actionRotateEnd);
        
        stocking.addAction(rotateSequence);
           

        // The three stocking achievements unlock only when the object was hidden inside the
        // stocking, not on a bounce.
        if (stuffedStocking) {
            _g.unlockAchievement("StockingStuffed", 0.0f);
            
            _g.unlockAchievement(AchievementTracker.achievementStocking, 0.0f);
            _g.unlockAchievement(AchievementTracker.achievementStocking30, 0.0f);
        }

        _g.playSound("s_stocking.ogg", 0.0f, 1.1f);
        
        // An elf also gets an extra sound, with a random factor from 0.9 to 1.1 passed as the
        // fourth argument.
        if ( _g.thrownObject.is(ShelfItems.ELF))
        {
            float speedRand = MathUtils.random(0.9f, 1.1f);
            _g.playSound("s_elf_stocking.ogg", 0.0f, 0.5f, speedRand);
        }
    }

    @Override
    public void thrownObjectLandedOnGround() {
        
    }

    @Override
    public void updateTime(final Game g, float dt) {

    }
    
    public void playIdle(final Game g) {

    }

}
