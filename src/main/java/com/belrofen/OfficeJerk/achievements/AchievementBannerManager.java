/*
 * A scene2d group that slides a banner across the screen for a completed checklist item or a
 * free-coin gift, built from a background button, a title label, a sub-label and an icon.
 * showAchievementBanner reads an AchievementBannerMsgObj from an Android Message. If a banner is
 * already animating, it re-posts a cloned message to game.showAchievementBanner after 250 ms, so
 * only one banner runs at a time. For ACHIEVEMENT messages it looks up progress in
 * game.achievements, credits coins once the item is achieved and takes the icon name from the
 * advent calendar. bannerIsRunning is set when a banner starts and cleared only by the last action
 * of its slide sequence.
 */
package com.belrofen.OfficeJerk.achievements;

import android.os.Message;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class AchievementBannerManager extends Group
{
	private Game game;

	private Button achievementBannerSprite;
	private Label achievementName;
	private Label checklistItemCompleteLabel;
	private Image achievementIcon;

	/**
	 * True from the moment a banner starts until its closing RunnableAction runs;
	 * showAchievementBanner uses it to decide between showing and retrying.
	 */
	private boolean bannerIsRunning = false;
	private boolean didQueueBannerThisLoop = false;

	public AchievementBannerManager(final Game _game, BitmapFont achievementNameFont, BitmapFont checklistItemCompletedFont)
	{
		game = _game;

		// The background sits at the group origin; showAchievementBanner later replaces this
		// instance with a fresh one for each known message type.
		achievementBannerSprite = new Button(game.GetCorrectEnvSubTexture("achievementBanner"), Game.getAllowHighResImages());
		achievementBannerSprite.setX(0);
		achievementBannerSprite.setY(0);
		addActor(achievementBannerSprite);

		// achievement name
		achievementName = new Label("Achievement name",new 	Label.LabelStyle(achievementNameFont, Color.WHITE));
		achievementName.setTouchable(Touchable.disabled);
		achievementName.setColor(Color.WHITE);
		achievementName.setWidth(315);
		achievementName.setWrap(true);
		achievementName.setAlignment(Align.center);
		addActor(achievementName);
		achievementName.setX(20);
		achievementName.setY(20);

		// didDo x times label
		Color challengeLabelColor = new Color(1/255f, 41/255f, 71/255f, 1);
		checklistItemCompleteLabel = new Label("Checklist Item Completed!",new 	Label.LabelStyle(checklistItemCompletedFont, challengeLabelColor));
		checklistItemCompleteLabel.setTouchable(Touchable.disabled);
		checklistItemCompleteLabel.setWidth(315);
		checklistItemCompleteLabel.setWrap(true);
		checklistItemCompleteLabel.setAlignment(Align.center);
		addActor(checklistItemCompleteLabel);
		checklistItemCompleteLabel.setX(0);
		checklistItemCompleteLabel.setY(33);

		// default icon, replaced per achievement when the banner is shown
		achievementIcon = new Image(game.GetCorrectEnvSubTexture("tvHit"), Game.getAllowHighResImages());
		achievementIcon.setScale(0.51f);
		achievementIcon.setPosition(-5.5f, -14);
		addActor(achievementIcon);
	}

	public boolean isBannerRunning()
	{
		return bannerIsRunning;
	}

	public void showAchievementBanner(Message message)
	{
		// Captured once, so every moveTo below keeps the group's current vertical position and
		// only X is animated.
		float runningScreenY = getY();

		// dissect Object
		if(message.obj instanceof AchievementBannerMsgObj)
		{
			AchievementBannerMsgObj achievementObjMsg = (AchievementBannerMsgObj) message.obj;

			if(bannerIsRunning)
			{
				// retry later with a copy of the message while the current banner is still showing
				didQueueBannerThisLoop = true;
				// A new Message is built because Android's Handler recycles a message after
				// dispatching it, so the delivered one cannot be sent again.
				Message newMessage = new Message();
				newMessage.obj = achievementObjMsg.getClone();
				game.showAchievementBanner.sendMessageDelayed(newMessage, 250);
				return;
			}
			else
			{
				didQueueBannerThisLoop = false;
				// Set before any layout work, so a second message that arrives during the
				// animation takes the retry branch above.
				bannerIsRunning = true;
			}

			String achievementID = achievementObjMsg.getMessage();

			String challengeSubLabelText = "Checklist Item Completed!";

			// Kept as a string because it feeds both Float.valueOf (giving 2.0f coins) and the
			// event map.
			String amountOfRewardCoins = "2";
			// Seconds the banner holds still between sliding in and out; the coin-gift case raises
			// it to 2.5.
			float stayOnScreenTime = 1.5f;

			// set default name string
			achievementName.setWrap(true);
			achievementName.setAlignment(Align.top, Align.center);
			achievementName.setText(achievementID);
			achievementName.setX(4);
			// contains matches any ID that includes the Santa-songs text, and those titles are
			// shifted to x=20 instead of 4.
			if(achievementID.contains(AchievementTracker.achievementSantaSongs))
			{
				achievementName.setX(20);
			}

			achievementName.setY(24);

			boolean showIcon = false;

			// set text for custom data banners.
			switch(achievementObjMsg.getType())
			{
				// Coin gift: showIcon makes the slide sequence start on screen at x=3 instead of
				// off screen, and the sub-label is moved higher to y=80.
				case A_COIN_ON_US:
					stayOnScreenTime = 2.5f;
					showIcon = true;

					checklistItemCompleteLabel.setWrap(true);
					checklistItemCompleteLabel.setAlignment(Align.center);
					checklistItemCompleteLabel.setText("Have some coins on the house!");
					checklistItemCompleteLabel.setY(80);

					// ask for free coins
					removeActor(achievementBannerSprite);
					// The background is recreated and inserted at child index 0, so it draws
					// beneath the labels and the icon added in the constructor.
					addActorAt(0, achievementBannerSprite = new Button(game.GetCorrectEnvSubTexture("achievementBanner"), Game.getAllowHighResImages()));
					achievementName.setY(34);
					break;
				case ACHIEVEMENT:


					// Returns null for an unregistered ID; the sub-label then keeps its default
					// text and no coins are granted.
					AchievementObject achivementObject = game.achievements.getAchivementObject(achievementID);
					if (achivementObject != null && !achivementObject.getAchieved())
					{
						// Progress text for an unfinished item, e.g. 7 done of 25 required gives
						// "7/25 Completed!".
						challengeSubLabelText = "" + achivementObject.getNumTimesDone() + "/" + achivementObject.getNumReqToComplete() + " Completed!";
					}

					// show you won some coins.
					if (null != achivementObject && achivementObject.getAchieved())
					{
						// Runs each time an ACHIEVEMENT banner is shown for an object already
						// marked achieved, adding 2.0 coins and one to the advent badge.
						JerkCoinsCurrencyManager.getInstance().addToBalance(Float.valueOf(amountOfRewardCoins), true);

						// update advent calendar badge
						game.adventCalendarBadgeAddNum(1);

						// advent badge found to achevement coin
						Map<String, String> event = new HashMap<String, String>();
						event.put("Source", "Challenge");
						event.put("Amount", amountOfRewardCoins);
					}

					// icon to display
					String iconName = game.adventCalendar.GetAchievementCompleteIconName(achievementID);

					Trace.i("Chris: Achievement",achievementID + " :: " + iconName + " ::");

					// set the achivement icon image
					TextureRegion imgToUse = game.GetCorrectEnvSubTexture(iconName);
					// The per-achievement icon replaces the constructor's default and stays in
					// place for later banners until replaced again.
					achievementIcon.setTexture(imgToUse, Game.getAllowHighResImages());

					// show sub text
					checklistItemCompleteLabel.setWrap(true);
					checklistItemCompleteLabel.setAlignment(Align.top, Align.center);
					checklistItemCompleteLabel.setText(challengeSubLabelText);
					checklistItemCompleteLabel.setY(40);

					removeActor(achievementBannerSprite);
					addActorAt(0, achievementBannerSprite = new Button(game.GetCorrectEnvSubTexture("achievementBanner"), Game.getAllowHighResImages()));
					achievementName.setY(28);
					break;
				// Other types keep the default sub-label text and whatever icon and background the
				// previous banner left.
				default:
					break;
			}

			// reset banner actions
			clearActions();

			// Last step of the sequence: it parks the group at x=-320 and clears bannerIsRunning
			// so retried messages can show. The sequence jumps to x=3 (coin gift) or -320, slides
			// to 3 over 0.7 s, waits stayOnScreenTime and slides to 320 over 0.7 s. An ACHIEVEMENT
			// banner therefore lasts 0.7 + 1.5 + 0.7 = 2.9 s.
			RunnableAction completeAciton = new RunnableAction();
			completeAciton.setRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					Trace.i("TEST","Complete Action");
					setX(-320);
					bannerIsRunning = false;
				}
			});

			// slide the banner in, hold it, then slide it out
			addAction(
					Actions.sequence
					(
							Actions.moveTo(showIcon ? 3 : -320, runningScreenY),
							Actions.moveTo(3, runningScreenY, .7f, Interpolation.pow2In),
							Actions.delay(stayOnScreenTime, Actions.moveTo(320, runningScreenY, .7f, Interpolation.pow2In)),
							// clear banner message to show again later with new message if any.
							completeAciton
					)
			);
		}
		else
		{
			// Other payloads are only logged; bannerIsRunning is not touched, so the next valid
			// message can still show.
			Trace.e("Achievement Banner", "Unknown object from banner");
		}

	}
}
