/*
 * Groups one challenge Button with a coin icon, a coin-count label and a checkmark, all added to a
 * shared Group and moved together by SetPosition. SetLocked, SetIncomplete and SetComplete each
 * record a state and switch the button's alpha or texture and which extras are visible. A click
 * reads that state and builds an Android AlertDialog on the UI thread. Locked buttons get a fixed
 * "come back tomorrow" notice; other buttons get the description with a completion or progress
 * suffix. Each instance loads its own font, which dispose releases.
 */
package com.belrofen.OfficeJerk.achievements;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class ChallengeButton { 
	
	public Image coinIcon;
	public Image checkmarkIcon;

	
	public Label coinLabel;
	
	/**
	 * Null until one of the Set methods runs. While null, wasClicked takes the non-locked branch
	 * and reads progress from the tracker.
	 */
	private ChallengeState myState;
		
	public Button button;

	/**
	 * Texture names passed to GetCorrectEnvSubTexture by SetIncomplete and SetComplete.
	 */
	public String greyTexture;
	public String completedTexture;
	/**
	 * Key used for AchievementTracker lookups, and also matched by
	 * AdventCalendar.GetAchievementCompleteIconName.
	 */
	public String achievementName;
	public String achievementDescription;

	private enum ChallengeState { Locked, Incomplete, Complete };
	
	private Game game;

	private BitmapFont bigFont;
	
	public ChallengeButton(Button button, Game game, Group assetGroup, String greyTexture,String completedTexture, String achievementName, String achievementDescription)
	{
		this.game = game;
		this.button = button;

		this.coinIcon = new Image(game.GetCorrectEnvSubTexture("advent_coin_icon"), Game.getAllowHighResImages()); coinIcon.setScale(0.9f);
		this.checkmarkIcon = new Image(game.GetCorrectEnvSubTexture("checkmark"), Game.getAllowHighResImages()); checkmarkIcon.setScale(0.38f);
		this.greyTexture = greyTexture;
		this.completedTexture = completedTexture;
		this.achievementName = achievementName;
		this.achievementDescription = achievementDescription;

		// The listener stays attached in every state; wasClicked picks the dialog from myState.
		button.addListener(new ClickListener() 
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				wasClicked();
			}
		});
	
		bigFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
		// A 128-size font scaled by 0.17375 draws at about 22.24 units. The negative y scale flips
		// it to match the calendar's font.
		bigFont.getData().setScale(0.17375f,-0.17375f);
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(bigFont, Color.BLACK);
		// Fixed text "2"; nothing here changes it.
		this.coinLabel = new Label("2", labelStyle);
	
		
		// Add order sets draw order, so the label draws on top and the button underneath.
		assetGroup.addActor(button);
		assetGroup.addActor(coinIcon);
		assetGroup.addActor(checkmarkIcon);
		assetGroup.addActor(coinLabel);
		
	}
	public void dispose()
	{
		bigFont.dispose();
	}

	public void SetPosition(float xPos, float yPos)
	{
		button.setPosition(xPos,yPos);
		// For a button at (82.4, 44): coin at (96.4, 118), label at (130.4, 139), checkmark at
		// (87.4, 98).
		coinIcon.setPosition(14+ xPos,74+yPos);
		coinLabel.setPosition(48+ xPos,95+ yPos);
		checkmarkIcon.setPosition(5+xPos,54+yPos);
		
	}
	public void SetLocked()
	{
		myState = ChallengeState.Locked;
		//faded button, coin
		//button = locked
		button.setColor(button.getColor().r, button.getColor().g, button.getColor().b, 0.0001f);
		coinIcon.setVisible(true);
		coinLabel.setVisible(true);
		checkmarkIcon.setVisible(false);
	}
	public void SetIncomplete()
	{
		myState = ChallengeState.Incomplete;
		//button = grey skin
		button.setColor(button.getColor().r, button.getColor().g, button.getColor().b, 1f);
		// Reloads the grey skin on each call, replacing a completed texture set earlier.
		button.setTexture(game.GetCorrectEnvSubTexture(greyTexture),Game.getAllowHighResImages());
		coinIcon.setVisible(true);
		coinLabel.setVisible(true);
		checkmarkIcon.setVisible(false);

	}
	public void SetComplete()
	{
		myState = ChallengeState.Complete;
		//NO COIN ICON
		//button = completed skin
		button.setColor(button.getColor().r, button.getColor().g, button.getColor().b, 1f);
		button.setTexture(game.GetCorrectEnvSubTexture(completedTexture),Game.getAllowHighResImages());
		// Only this state hides the coin extras and shows the checkmark.
		coinIcon.setVisible(false);
		coinLabel.setVisible(false);
		checkmarkIcon.setVisible(true);

	}


	private void wasClicked()
	{
		if(myState==ChallengeState.Locked )
		{
			//ALREADY RUN FROM WITHIN LIBGDX so runOnUi...
			game.activity.runOnUiThread(new Runnable(){
				public void run(){
					Map<String, String> params = new HashMap<String, String>();
			        params.put( "Type", achievementName);
					AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
					
					builder.setTitle("Locked")
							.setMessage("Come back tomorrow for a new challenge!")
							.setCancelable(true)
							.setNeutralButton("OK",new DialogInterface.OnClickListener()
							{
									public void onClick(DialogInterface dialog,int id)
									{
										dialog.dismiss();
									}
							});

					// create and show failures are logged through Trace and go no further, so a
					// failed dialog leaves the game running.
					try
					{
						AlertDialog alert = builder.create();
						alert.show();
					}
					catch (Exception e)
					{
						Trace.e("Dialog Fault", "touch handler", e);
					}
				}
			});
		}
		else //if incomplete or completed
		{
			//ALREADY RUN FROM WITHIN LIBGDX so runOnUi...
			game.activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					
					String buttonText, localizedMessage;
					buttonText = achievementDescription;
					
					String titleText;
			        Map<String, String> params = new HashMap<String, String>();
			        params.put( "Type", achievementName);
					
					// Complete adds " (Complete!)". Otherwise the suffix depends on how many steps
					// the tracker requires.
					if(myState==ChallengeState.Complete )
					{
						buttonText = buttonText+" (Complete!)"; 
						localizedMessage = "Complete!";
						titleText = localizedMessage;
						params.put( "Status", "Complete");
					}
					else
					{
						AchievementObject oneAchievement = AchievementTracker.getInstance().getAchivementObject(achievementName);
						// With 3 of 25 done, "Hit the TV 25 times!" becomes "Hit the TV 25 times!
						// (3/25)". Single-step challenges get " (In Progress)" instead.
						if(oneAchievement.getNumReqToComplete()>1)
						{
							//show progress for multi-step challenges
							buttonText = buttonText+" ("+oneAchievement.getNumTimesDone()+"/"+oneAchievement.getNumReqToComplete()+")";
						}							
						else
						{
							buttonText = buttonText+" (In Progress)";
						}
						localizedMessage = "Challenge";
						titleText = localizedMessage;
						params.put( "Status", "In Progress");
					}
		
					AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
					
					builder.setTitle(titleText)
							.setMessage(buttonText)
							.setCancelable(true)
							.setNeutralButton("OK",new DialogInterface.OnClickListener()
							{
									public void onClick(DialogInterface dialog,int id)
									{
										dialog.dismiss();
										// Unlike the OK button of the locked dialog, this one also
										// calls launchShelf.
										game.achievementsLauncher.launchShelf();
									}
							});
					try
					{
				
						AlertDialog alert = builder.create();
						alert.show();
					}
					catch (Exception e)
					{
						Trace.e("Dialog Fault", "touch handler", e);
					}
				}
			});

			
			
		}
	
	}
	
}
