/*
 * Tests the snowno sketch by freezing its draw loop and then feeding it synthetic mouse events
 * between single frames. They check snowman steering and bouncing, the pull point, snowball launch
 * and flight, hits on snowmen, and removal of balls that leave the screen. start runs before each
 * test so frameCount is settled. Tests then combine mouse, frames and fire: a press, one frame so
 * the press is handled, then a release.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import processing.core.PApplet;
import processing.event.MouseEvent;

// Runs the sketch in its own window (needs a display), stops its loop and drives it frame by frame,
// so the test thread only touches the sketch between frames.
public class snownoTest
{
  /**
   * Caps each test at 20 seconds, so a frame wait that never ends fails instead of hanging the
   * run.
   */
  @Rule public Timeout timeout = Timeout.seconds(20);
  snowno sketch;

  @Before public void start() throws Exception
  {
    sketch = new snowno();
    PApplet.runSketch(new String[] { "snowno" }, sketch);
    while(sketch.frameCount < 5) Thread.sleep(10);
    sketch.noLoop();
    int f;
    // A frame may still be running when noLoop is called, so this polls until frameCount stays the
    // same for 100 ms.
    do
    {
      f = sketch.frameCount;
      Thread.sleep(100);
    }while(f != sketch.frameCount);
  }

  @After public void stop()
  {
    sketch.dispose();
    sketch.frame.dispose();
  }

  void frames(int n) throws Exception
  {
    // Each redraw is followed by a wait until frameCount moves past its earlier value, so a call
    // with n steps exactly n frames.
    for(int i=0; i<n; i++)
    {
      int f = sketch.frameCount;
      sketch.redraw();
      while(sketch.frameCount == f) Thread.sleep(1);
    }
  }

  void mouse(int action, int x, int y)
  {
    // Queues a left-button event with zero time and modifiers; the sketch handles it during its
    // next frame.
    sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
  }

  void fire(int x, int y) throws Exception
  {
    mouse(MouseEvent.PRESS, x, y);
    // A frame between press and release lets the press be handled before the release reaches the
    // sketch.
    frames(1);
    mouse(MouseEvent.RELEASE, x, y);
  }

  snowno.snowman[] men()
  {
    return (snowno.snowman[])sketch.snowmen.toArray(new snowno.snowman[0]);
  }

  @Test public void startsWithTenLiveSnowmen() throws Exception
  {
    assertEquals(500, sketch.width);
    assertEquals(500, sketch.height);
    assertEquals(10, sketch.snowmen.size());
    for(snowno.snowman man : men()) assertEquals(man.ALIVE, man.life);
    int f = sketch.frameCount;
    frames(2);
    assertEquals(f+2, sketch.frameCount);
  }

  @Test public void snowmenTurnToCentreAndBounceOffMargins() throws Exception
  {
    snowno.snowman man = men()[0];
    man.x3 = 100; man.speedxmain = -2;
    frames(1);
    // x3=100 is left of centre, so one frame adds 0.3 towards the centre: -2 becomes -1.7.
    assertEquals(-1.7f, man.speedxmain, 1e-4);
    man.x3 = man.ball3+1; man.speedxmain = -4;
    frames(1);
    // At the left margin, -4 plus 0.3 gives -3.7, which is reversed and scaled by 0.75 to give
    // 2.775.
    assertEquals(3.7f*0.75f, man.speedxmain, 1e-4);
    man.x3 = 500-man.ball3-1; man.speedxmain = 4;
    frames(1);
    assertEquals(-3.7f*0.75f, man.speedxmain, 1e-4);
    for(int i=0; i<100; i++)
    {
      frames(1);
      for(snowno.snowman m : men()) assertTrue(m.x3 > 0 && m.x3 < 500);
    }
  }

  @Test public void pullPointFollowsMouseBelowSnowLineOnly() throws Exception
  {
    mouse(MouseEvent.PRESS, 300, 450);
    frames(1);
    assertEquals(300, sketch.tx, 0);
    assertEquals(450, sketch.ty, 0);
    mouse(MouseEvent.DRAG, 200, 300);
    frames(1);
    assertEquals(200, sketch.tx, 0);
    // Dragging to y=300 moves tx to 200 but holds ty at 400.
    assertEquals(400, sketch.ty, 0);
  }

  @Test public void releaseThrowsBallThroughFork() throws Exception
  {
    sketch.snowmen.clear();
    fire(250, 450);
    assertEquals(1, sketch.snowballs.size());
    snowno.snowball ball = (snowno.snowball)sketch.snowballs.iterator().next();
    assertEquals(250, ball.x, 0);
    assertEquals(450, ball.y, 0);
    assertEquals(0, ball.xs, 0);
    assertEquals(-22.5f, ball.ys, 0);
    frames(4);
    assertEquals(250, ball.x, 0);
    // Flight has no gravity: four frames at -22.5 move the ball from 450 to 360.
    assertEquals(360, ball.y, 0);
    fire(250, 450);
    assertEquals(2, sketch.snowballs.size());
  }

  @Test public void oneBallKillsEverySnowmanItTouches() throws Exception
  {
    // a ball thrown up and right from (150,450) is at (175,427.5) after one frame;
    // put the head of one snowman there, the middle ball of another and the base of a third
    snowno.snowman[] men = men();
    men[0].x1 = 175; men[0].y1 = 427.5f;
    men[1].x2 = 175; men[1].y2 = 427.5f;
    men[2].x3 = 175; men[2].y3 = 427.5f;
    fire(150, 450);
    frames(1);
    assertEquals(0, sketch.snowballs.size());
    for(int i=0; i<10; i++) assertEquals(i < 3 ? men[i].DEAD : men[i].ALIVE, men[i].life);

    snowno.snowman man = men[0];
    float[] speedsy = { man.speedy1, man.speedy2, man.speedy3, man.speedystick1, man.speedystick2, man.speedyhat };
    for(float s : speedsy) assertTrue(s < 0);
    float x1 = man.x1, y1 = man.y1, haty = man.haty;
    frames(1);
    assertEquals(x1+man.speedx1, man.x1, 1e-3);
    assertEquals(y1+speedsy[0], man.y1, 1e-3);
    assertEquals(haty+speedsy[5], man.haty, 1e-3);
    // Each frame adds 0.2 to a dead part's vertical speed.
    assertEquals(speedsy[0]+0.2f, man.speedy1, 1e-4);

    // a later ball flies on through the dead snowman's parts and leaves their speeds alone
    mouse(MouseEvent.PRESS, 150, 450);
    frames(1);
    // Puts the head one step short of (175,427.5), so its own move lands it where the new ball
    // appears.
    man.x1 = 175-man.speedx1; man.y1 = 427.5f-man.speedy1;
    float speedx1 = man.speedx1, speedy1 = man.speedy1;
    mouse(MouseEvent.RELEASE, 150, 450);
    frames(1);
    assertEquals(1, sketch.snowballs.size());
    assertEquals(speedx1, man.speedx1, 0);
    assertEquals(speedy1+0.2f, man.speedy1, 1e-4);
  }

  @Test public void ballsLeavingTheScreenAreRemoved() throws Exception
  {
    sketch.snowmen.clear();
    fire(450, 450); // leaves by the left edge
    fire(50, 450);  // by the right edge
    fire(250, 450); // straight up, by the top
    frames(9);
    // After nine frames only the straight-up ball is still on screen.
    assertEquals(1, sketch.snowballs.size());
    frames(12);
    assertEquals(0, sketch.snowballs.size());
  }
}
