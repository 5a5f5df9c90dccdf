package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Activity that shows up to four playback streams and switches between a four-window layout and
 * one full-screen view on a double tap.
 */
public class VacronViewerPlayBack extends Activity{
  /**
   * One playback thread slot per window. Slots may be null, and every loop below checks for null
   * and getRunning before use.
   */
  private GetNVRPlayBackThread[] m_NVRvideoThreadFourWindow       = new GetNVRPlayBackThread[4];

  private LinearLayout llWFour01 = null;
  private LinearLayout llWFour02 = null;

  private LinearLayout llW01 = null;
  private LinearLayout llW02 = null;
  private LinearLayout llW03 = null;
  private LinearLayout llW04 = null;

  private ImageView iv01 = null; //four image with four video play back
  private ImageView iv02 = null;
  private ImageView iv03 = null;
  private ImageView iv04 = null;

  /**
   * The last tapped view. Together with pressedImageViewTime, it decides whether the next tap
   * counts as a double tap.
   */
  private ImageView currImageView = null;
  private long pressedImageViewTime = 0;

  /**
   * isSingle and singleIV change only when a double tap toggles the mode. singleIV keeps its last
   * value after returning to four windows.
   */
  private boolean isSingle = false;  //false=four true=single
  /**
   * Holds "1" to "4", which is one more than the display number the threads report.
   */
  private String singleIV = "";  //now single image view number

  /**
   * Installs the same tap handler on iv01 to iv04. The four copies differ only in the view and its
   * number: 1 to 4 for setCurrImageView and singleIV, 0 to 3 for getDispNum. They also differ in
   * which llWFour half and which llW pair stay visible in single mode. iv01 to iv04 must be set
   * before this runs, and the six layouts before the first double tap. All ten fields start as
   * null and are used without checks.
   */
  private void setFourImageViewOnClick(){
    //image view 01 click event
    iv01.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        long newTime = System.currentTimeMillis();
        //now select(click) the same image view and time <= 500ms , set full screen mode
        if(pressedImageViewTime >= (newTime - 500) && currImageView == (ImageView) v){
          // Any orientation other than landscape, including undefined, takes the portrait layout
          // below.
          if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //landscape mode
            // Whichever view is double tapped while isSingle is true, this branch returns to four
            // windows. It need not be the view that was made full screen.
            if(isSingle){ //now is single image mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              // In landscape four-window mode, all four llW containers are 0x0 and the two llWFour
              // halves share the space 1:1.
              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D2);

              singleTofourWindowNormal(); //four image mode

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                // Leaving single mode sets pass false on every running thread, so none stays
                // marked true from the previous single view. Null slots and stopped threads are
                // skipped.
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              // In landscape single mode for views 1 and 2, llW01, llW02 and llWFour02 collapse to
              // 0x0 and llWFour01 takes all the weight.
              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D1);
              // D2 is now held by both llWFour01 and iv01. A view keeps a reference to the
              // LayoutParams object it is given, so changing D2 later would change both views.
              iv01.setLayoutParams(D2);
              isSingle = true;
              singleIV = "1";

              //change single mode play back
              for(int i = 0; i < 4; i++){
                if(m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    // getDispNum is zero-based while singleIV counts from "1", so view 1 matches
                    // display 0. Only the running thread for the chosen display keeps pass false,
                    // and every other running thread is set to pass true. Threads that are not
                    // running keep whatever pass they had.
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 0)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }

          } else {  //portrait mode
            if(isSingle) { //now is single(full screen) mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              // In portrait four-window mode, each half gets weight 1 and each llW container gets
              // 1.4. One D2 object is shared by all four llW containers.
              D1.weight = 1;
              D2.weight = 1.4f;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D1);

              llW01.setLayoutParams(D2);
              llW02.setLayoutParams(D2);
              llW03.setLayoutParams(D2);
              llW04.setLayoutParams(D2);

              singleTofourWindowNormal();

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else {//now is four image mode goto single(full screen) mode
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              // In portrait single mode for views 1 and 2, llWFour02 gets 0x0 with weight 0 so it
              // takes no space. llWFour01 keeps weight 1, and llW01 and llW02 get weight 2. D1
              // serves both llWFour01 and iv01.
              D1.weight = 1;
              D2.weight = 0;
              D3.weight = 2;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D2);

              llW01.setLayoutParams(D3);
              llW02.setLayoutParams(D3);

              iv01.setLayoutParams(D1);
              singleIV = "1";
              isSingle = true; //single mode full screen

              //change single mode play back
              for (int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 0)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          }
        } else {
          // A first tap, a slow second tap, or a tap on a different view only selects that view
          // and never changes the mode.
          currImageView = (ImageView) v;
          setCurrImageView(1); //show one image frame
        }
        // The time is stored on every tap, including the one that toggled. A third tap within 500
        // ms of the second therefore toggles straight back.
        pressedImageViewTime = newTime;
      }
    });

    //image view 02 click event
    iv02.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        long newTime = System.currentTimeMillis();

        //now select(click) the same image view and time <= 500ms , set full screen mode
        if(pressedImageViewTime >= (newTime - 500) && currImageView == (ImageView) v){
          if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //landscape mode
            if(isSingle){ //now is single image mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D2);

              singleTofourWindowNormal(); //four image mode

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D1);
              iv02.setLayoutParams(D2);
              singleIV = "2";
              isSingle = true;

              //change single mode play back
              for(int i = 0; i < 4; i++){
                if(m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    // View 2 maps to display number 1.
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 1)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          } else {  //portrait mode
            if(isSingle) { //now is single(full screen) mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 1.4f;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D1);

              llW01.setLayoutParams(D2);
              llW02.setLayoutParams(D2);
              llW03.setLayoutParams(D2);
              llW04.setLayoutParams(D2);

              singleTofourWindowNormal();

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden();

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 0;
              D3.weight = 2;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D2);

              llW01.setLayoutParams(D3);
              llW02.setLayoutParams(D3);

              iv02.setLayoutParams(D1);
              singleIV = "2";
              isSingle = true;

              //change single mode play back
              for (int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 1)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          }
        } else {
          currImageView = (ImageView) v;
          setCurrImageView(2); //show one image frame
        }
        pressedImageViewTime = newTime;
      }
    });

    //image view 03 click event
    iv03.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        long newTime = System.currentTimeMillis();

        //now select(click) the same image view and time <= 500ms , set full screen mode
        if(pressedImageViewTime >= (newTime - 500) && currImageView == (ImageView) v){
          if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //landscape mode
            if(isSingle){ //now is single image mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D2);

              singleTofourWindowNormal(); //four image mode

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              // Views 3 and 4 keep llWFour02 instead, so here llW03, llW04 and llWFour01 collapse
              // and llWFour02 takes the weight.
              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D2);
              iv03.setLayoutParams(D2);
              singleIV = "3";
              isSingle = true;

              //change single mode play back
              for(int i = 0; i < 4; i++){
                if(m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    // View 3 maps to display number 2.
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 2)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          } else {  //portrait mode
            if(isSingle) { //now is single(full screen) mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 1.4f;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D1);

              llW01.setLayoutParams(D2);
              llW02.setLayoutParams(D2);
              llW03.setLayoutParams(D2);
              llW04.setLayoutParams(D2);

              singleTofourWindowNormal();

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden();

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 0;
              D3.weight = 2;

              // For views 3 and 4 the halves swap roles: llWFour01 collapses, and llW03 and llW04
              // take weight 2.
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D1);

              llW03.setLayoutParams(D3);
              llW04.setLayoutParams(D3);

              iv03.setLayoutParams(D1);
              singleIV = "3";
              isSingle = true;

              //change single mode play back
              for (int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 2)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          }
        } else {
          currImageView = (ImageView) v;
          setCurrImageView(3); //show one image frame
        }
        pressedImageViewTime = newTime;
      }
    });

    //image view 04 click event
    iv04.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        long newTime = System.currentTimeMillis();

        //now select(click) the same image view and time <= 500ms , set full screen mode
        if(pressedImageViewTime >= (newTime - 500) && currImageView == (ImageView) v){
          if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //landscape mode
            if(isSingle){ //now is single image mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW01.setLayoutParams(D1);
              llW02.setLayoutParams(D1);
              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D2);

              singleTofourWindowNormal(); //four image mode

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden(); //image view full screen mode

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              D2.weight = 1;

              llW03.setLayoutParams(D1);
              llW04.setLayoutParams(D1);
              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D2);

              iv04.setLayoutParams(D2);
              singleIV = "4";
              isSingle = true;

              //change single mode play back
              for(int i = 0; i < 4; i++){
                if(m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    // View 4 maps to display number 3.
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 3)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          } else {  //portrait mode
            if(isSingle) { //now is single(full screen) mode goto four image mode
              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 1.4f;

              llWFour01.setLayoutParams(D1);
              llWFour02.setLayoutParams(D1);

              llW01.setLayoutParams(D2);
              llW02.setLayoutParams(D2);
              llW03.setLayoutParams(D2);
              llW04.setLayoutParams(D2);

              singleTofourWindowNormal();

              //kill single mode play back
              for(int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning())
                    m_NVRvideoThreadFourWindow[i].setPass(false);
                }
              }

              isSingle = false;

            } else { //now is four image mode goto single(full screen) mode
              singleTofourWindowHidden();

              LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(0, 0);

              LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              D1.weight = 1;
              D2.weight = 0;
              D3.weight = 2;

              llWFour01.setLayoutParams(D2);
              llWFour02.setLayoutParams(D1);

              llW03.setLayoutParams(D3);
              llW04.setLayoutParams(D3);

              iv04.setLayoutParams(D1);
              singleIV = "4";
              isSingle = true;

              //change single mode play back
              for (int i = 0; i < 4; i++) {
                if (m_NVRvideoThreadFourWindow[i] != null) {
                  if (m_NVRvideoThreadFourWindow[i].getRunning()) {
                    if (m_NVRvideoThreadFourWindow[i].getDispNum() == 3)
                      m_NVRvideoThreadFourWindow[i].setPass(false);
                    else
                      m_NVRvideoThreadFourWindow[i].setPass(true);
                  }
                }
              }
            }
          }
        } else {
          currImageView = (ImageView) v;
          setCurrImageView(4); //show one image frame
        }
        pressedImageViewTime = newTime;
      }
    });
  }

}
