import java.util.HashSet;
import java.util.Iterator;

import processing.core.PApplet;

public class snowno extends PApplet
{
  //snowman variables and general crap
  HashSet snowmen = new HashSet();
  float BALLSIZE = 15;

  //mouse-shooter specific variables
  float tx,ty;
  HashSet snowballs = new HashSet();

  public void setup()
  {
    size(500,500);
    // All speeds are in pixels per frame, so this rate sets their real pace.
    frameRate(60);

    //add 10 snowmen
    for(int i=0; i<10;i++)
    {
      snowmen.add(new snowman());
    }
  }

  public void draw()
  {
    background(128,128,255); //sky
    fill(255); //snow
    noStroke();

    rect(0,height-100,width,100);

    //do all snowmen:
    //move, then draw.
    for(Iterator iter = snowmen.iterator(); iter.hasNext();)
    {
      snowman man = (snowman)iter.next();
      man.move();
      man.draw();
    }
    drawslingsticks();
    drawsling();

    //do all snowballs
    for(Iterator iter = snowballs.iterator(); iter.hasNext();)
    {
      snowball ball = (snowball)iter.next();
      ball.move();
      ball.draw();

      //get rid of this snowball if offscreen
      if(ball.offscreenForGood()==true)
      {
        // Removing through the iterator keeps the loop over snowballs valid; removing from the set
        // directly would break the iteration.
        iter.remove();

      }else
      {
        //check collision with each snowman.
        boolean deleted = false;

        for(Iterator iter2 = snowmen.iterator(); iter2.hasNext();)
        {
          snowman man = (snowman)iter2.next();
          if(man.life==man.ALIVE && man.hitBy(ball)==true)
          {
            // One ball can hit several snowmen in one frame and kill them all. It may be removed
            // only once, because a second iter.remove() throws IllegalStateException.
            if(deleted==false)
            {
              iter.remove();
              deleted=true;
            }

            man.kill(ball);

          }//if
        }//for
    }//else
  }//for
}

  public void drawslingsticks()
  {
    strokeWeight(5);
    stroke(150,131,68);
    line(width/2,height-100,width/2,height-120);
    line(width/2,height-120,width/2-20,height-140);
    line(width/2,height-120,width/2+20,height-140);
  }

  public void mouseReleased()
  {
    //it's fired.
    snowballs.add(new snowball());
  }


  public void drawsling()
  {
    strokeWeight(2);
    stroke(255,128,128);

    // The snowball constructor reads tx and ty from the last frame's call, so a ball starts from
    // this clamped point.
    tx =mouseX;
    ty = mouseY;

    // The pull point may not rise above the snow line. As a result oy-ty is at most -40, so every
    // ball has ys of -10 or less and always flies upward.
    if(ty < height-100)
    {
      ty = height-100;
    }

    if(mousePressed==true)
    {
      noFill();
      ellipse(tx,ty,BALLSIZE,BALLSIZE);
      line(tx,ty,width/2-20,height-140);
      line(tx,ty,width/2+20,height-140);
    }else
    {
      line(width/2-20,height-140,width/2+20,height-140);
    }
  }





  class snowball
  {
    float xs,ys;
    float x,y;
    snowball()
    {
      x=tx;
      y=ty;
      //aim through the middle of the sling fork
      float ox = width/2;
      float oy = height-140;
      // Launch speed grows with the pull distance, and the ball crosses the fork centre after 4
      // frames. With a 500x500 window and a release at (250,450), the fork is at (250,360), so
      // xs=0 and ys=-22.5 per frame.
      xs = (ox-tx)/4;
      ys = (oy-ty)/4;
    }

    public void draw()
    {
      stroke(0);
      strokeWeight(3);
      fill(255);
      ellipse(x,y,BALLSIZE,BALLSIZE);
    }

    public void move()
    {
      x+=xs;
      y+=ys;
    }

    public boolean offscreenForGood()
    {
      // xs and ys never change, so the sign test only confirms the ball is moving away.
      if(x<(-20) && xs<0) return true; //offscreen left;
      if(x>width+20 && xs>0 ) return true; //offscreen right
      if(y<(-20) && ys<0) return true; //offscreen top
      return false;
    }
  }




  class snowman
  {
    //points and physical props of snowman.
    float ball3;
    float ball2;
    float ball1;

    //center points of balls
    float x1,y1;
    float x2,y2;
    float x3,y3;

    //initial tolerances for stick variation.
    float s1,s2,s3,s4,s5,s6;
    //stick points
    float s1x,s1y;
    float s2x,s2y;
    //other crap;
    float hatx,haty,hatsize;
    float nx,ny;

    //ALIVENESS
    float speedxmain;
    float speedymain; //never set, stays 0
    int ALIVE = 0;
    int DEAD = 1;
    int life;

    //when-killed speeds for each of them. NON-MAIN SPEEDS
    float speedx1, speedy1;
    float speedx2, speedy2;
    float speedx3, speedy3;
    float speedxstick1,speedystick1;
    float speedxstick2,speedystick2;
    float speedxhat,speedyhat;

    snowman()
    {
      //choose random point.
      float rx = random(20,width-20);
      float ry = random(40,height-200);

      //choose rand characteristics of snowman.
      ball1 = 20 + (random(0,8)-4);
      ball2 = 26 + (random(0,7)-5);
      ball3 = 38 + (random(0,8)-6);

      //choose middle and get all 3 balls from there, then sticks.
      x3 = rx;
      x2 = rx;
      x1 = rx;
      y2 = ry;
      // Centres are 0.4 of each diameter apart, less than the 0.5 radius, so the balls overlap.
      // With ball1=20 and ball2=26, they are 18.4 apart against a radius sum of 23.
      y1 = y2 - (ball2*0.4f) - (ball1*0.4f);
      y3 = y2 + (ball2*0.4f) + (ball3*0.4f);

      //other vars
      s1=random(0,6)-3;
      s2=random(0,6)-3;
      s3=random(0,6)-3;
      s4=random(0,6)-3;
      s5=random(0,6)-3;
      s6=random(0,6)-3;

      //stick points, (left ones are 1, right ones are 2, extend from middleish balls)
      s1x = rx-(ball2 *0.5f);
      s1y = ry;
      s2x = rx+(ball2 *0.5f);
      s2y = ry;


      //hat
      hatx=rx;
      haty=y1-(ball1/2);

      hatsize = ball1;

      //some other random vars (nose, etc)
      nx = random(0,8)-4;
      ny = random(0,8)-4;


      //ALIVE:
      life = ALIVE;

      speedxmain = random(0,10)-5; //horizontal speed while alive
    }

    //random plus or minus value within range.
    public float plusorminus(float range)
    {
      // This returns a value in [-range, range).
      return random(range*2)-range;
    }

    public void kill(snowball ball)
    {
      life = DEAD;
        //calculate speeds.
    float range = 3; //how much variation.
    //make death throes more dramatic and chaotic! (with 3 value).
    speedx1 = ((speedxmain + ball.xs) /2) + plusorminus(range);
    speedy1 = ((speedymain + ball.ys)/2)+ plusorminus(range);
    speedx2 = ((speedxmain + ball.xs)/2) + plusorminus(range);
    speedy2 = ((speedymain + ball.ys)/2) + plusorminus(range);
    speedx3 = ((speedxmain + ball.xs)/2) + plusorminus(range);
    speedy3 = ((speedymain + ball.ys)/2) + plusorminus(range);
    speedxstick1 = ((speedxmain + ball.xs)/2) + plusorminus(range);
    speedystick1 = ((speedymain + ball.ys)/2) + plusorminus(range);
    speedxstick2 = ((speedxmain + ball.xs)/2) + plusorminus(range);
    speedystick2 = ((speedymain + ball.ys)/2) + plusorminus(range);
    speedxhat = ((speedxmain + ball.xs)/2) + plusorminus(range);
    speedyhat = ((speedymain + ball.ys)/2) + plusorminus(range);
  }


  public boolean hitBy(snowball ball)
  {
    //this is lenient. it doesnt always have to hit the center of a snow ball.
    float halfway = 2;

    //check ball1
    if(sqrt(pow(x1-ball.x,2)+pow(y1-ball.y,2))*halfway < BALLSIZE+ball1)
    {
      return true;
    }else if(sqrt(pow(x2-ball.x,2)+pow(y2-ball.y,2))*halfway < BALLSIZE+ball2)  //check ball2
    {
      return true;

    }else if(sqrt(pow(x3-ball.x,2)+pow(y3-ball.y,2))*halfway < BALLSIZE+ball3)
    {
      return true;
    }else
    {
      return false;
    }

  }


    public void move()
    {
      if(life==ALIVE)//alive and amiable
      {
          //make them go towards center.
          if(x3 < width/2)
          {
            speedxmain +=0.3f;
          }else
          {
            speedxmain -=0.3f;
          }

          x1 +=speedxmain;
          x2 +=speedxmain;
          x3 +=speedxmain;

          s1x +=speedxmain;
          s2x +=speedxmain;
          hatx +=speedxmain;

        // This test runs after the move, so a snowman may sit past the margin for one frame. Each
        // bounce keeps 75% of the speed.
        if(x3 < ball3)
        {
          //bounce off left edge. after cancelling leftward motion...
          speedxmain = abs(speedxmain) * 0.75f; //rightward, as bounce back.
        }
        if(x3>width-ball3)
        {
          speedxmain= abs(speedxmain)*-0.75f; //left, as bounce back
        }

      }else //if dead: ALL points fly off with their own velocity.
      {
        // Gravity is added after the positions are updated, so it takes effect on the next frame.
        float gravity = 0.2f;
        x1+=speedx1;
        y1+=speedy1;

        x2+=speedx2;
        y2+=speedy2;

        x3+=speedx3;
        y3+=speedy3;

        s1x+=speedxstick1;
        s1y+=speedystick1;


        s2x+=speedxstick2;
        s2y+=speedystick2;

        hatx+=speedxhat;
        haty+=speedyhat;

        //gravity pulls every part's y velocity down
        speedy1+=gravity;
        speedy2+=gravity;
        speedy3+=gravity;

        speedystick1 +=gravity;
        speedystick2 +=gravity;
        speedyhat+=gravity;
      }
    }


    public void draw()
    {
      stroke(0);
      strokeWeight(4);
      fill(255);
      ellipse(x1,y1,ball1,ball1);
      ellipse(x2,y2,ball2,ball2);
      ellipse(x3,y3,ball3,ball3);

      noStroke();

      // This must follow the stroked pass. The unstroked, 1 px shorter fill paints over outline
      // arcs inside the overlapping balls.
      ellipse(x1,y1,ball1,ball1-1); //fill over the inner outlines between balls
      ellipse(x2,y2,ball2,ball2-1);
      ellipse(x3,y3,ball3,ball3-1);

      strokeWeight(3);
      stroke(150,131,68);

      line(s1x,s1y, s1x - (ball2*0.5f),s1y+s1); //randomly variny sticks
      line(s1x - (ball2*0.5f),s1y+s1,      s1x-(ball2),s1y+s2);
      line(s1x - (ball2*0.5f),s1y+s1,          s1x-ball2,s1y+s3);

      line(s2x,s2y,    s2x + (ball2*0.5f),s2y+s4);
      line(s2x + (ball2*0.5f),s2y+s4,         s2x+ball2,s2y+s5);
      line(s2x + (ball2*0.5f),s2y+s4,         s2x+ball2,s2y+s6);

    //hat/nose
    fill(0);
    stroke(0);
    //hat:
    rect(hatx-(hatsize/4),haty -(hatsize*0.75f) ,hatsize/2, (hatsize*0.75f));
    rect(hatx-(hatsize/2),haty,hatsize,hatsize/8);
    ellipse(x1-(ball1/4),y1-(ball1/6),2,2);
    ellipse(x1+(ball1/4),y1-(ball1/6),2,2);
    stroke(247,179,33);
    line(x1,y1,x1+nx,y1+ny);
  }
}

public static void main(String _args[]) { PApplet.main(new String[] { snowno.class.getName() }); }
}
