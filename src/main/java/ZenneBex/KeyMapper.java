/*
 * Turns raw device key codes into one fixed set of codes. Construction first guesses the handset
 * family from the platform property, from vendor classes that load, and from key names the canvas
 * reports. That family then picks the raw codes of the soft, select, clear and menu keys. mapKey
 * passes digit, star and pound codes through unchanged, swaps each detected special key for a
 * fixed negative code, and turns directional and fire game actions into -1 to -5.
 */
package ZenneBex;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper
{
    
    /**
     * These are the fixed codes mapKey returns for detected keys, and also the raw soft key codes
     * used for several families. MENU has the same value as RIGHT_SOFT, so a mapped menu key
     * cannot be told apart from the right soft key.
     */
    private final static int LEFT_SOFT = -6, RIGHT_SOFT = -7,  //default values
            SELECT = -5, CLEAR = -204, MENU = -7;
    
    private Canvas canvas;
    private static KeyMapper instance = null;
    
    private final String platform;
    private final int leftSoftKey, rightSoftKey, selectKey, clearKey, menuKey;

    /**
     * Each call builds a new mapper for the given canvas and replaces the stored instance.
     */
    public static KeyMapper create(Canvas canvas)
    {
        
        if(instance!=null)
            instance = null;
        
        return instance = new KeyMapper(canvas);
    }

    /**
     * platform must be detected first, because every later detect method branches on it.
     */
    private KeyMapper(Canvas canvas)
    {
        this.canvas = canvas;
        
        platform = detectPlatform();
        leftSoftKey = detectLeftSoftKey();
        rightSoftKey = detectRightSoftKey();
        selectKey = detectSelectKey();
        clearKey = detectClearKey();
        menuKey = detectMenuKey();
        
    }

    /**
     * Runs its checks in a fixed order and returns the first family that matches. A Class.forName
     * probe succeeds only when that class exists on the device. Any throwable just moves on to the
     * next check.
     */
    private String detectPlatform()
    {

        String p;
        
        try
        {
            
            // If the property is absent, getProperty yields null and indexOf throws, and the catch
            // absorbs it.
            if((p = System.getProperty("microedition.platform")).indexOf("Nokia") != -1)
                return "nokia";
            
            if(p.indexOf("SonyEricsson") != -1)
                return "SE";
  
        } catch(Throwable t) {}

        
        try
        {
            
            Class.forName("com.samsung.util.Vibration");
            
            return "samsung";
            
        } catch(Throwable t) {}

        
        try
        {
            
            Class.forName("com.motorola.multimedia.Vibrator");
            
            return "motorola";
            
        } catch(Throwable t) {}

        
        try
        {
            
            Class.forName("com.motorola.graphics.j3d.Effect3D");
            
            return "motorola";
            
        } catch(Throwable t) {}

        
        try
        {
            
            Class.forName("com.motorola.multimedia.Lighting");
            return "motorola";
            
        } catch(Throwable t) {}

        
        try
        {
            
            Class.forName("com.motorola.multimedia.FunLight");
            
            return "motorola";
            
        } catch(Throwable t) {}

        
        // the next key name is only probed when the previous one is rejected
        try
        {
            
            // A key name containing SOFT at one of these codes also marks the "motorola" family.
            if (canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0)
                return "motorola";
            
        } catch(Throwable t)
        {
            
            try
            {
                
                if (canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0)
                    return "motorola";
                
            } catch(Throwable t1)
            {
                
                try
                {
                    if (canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0)
                        return "motorola";
                } catch(Throwable t2) {}
                
            }
            
        }
        
        try
        {
            
            Class.forName("com.siemens.mp.io.File");
            
            return "siemens";
            
        } catch(Throwable t) {}


        try
        {
            
            Class.forName("mmpp.media.MediaPlayer");
            
            return "LG";
        } catch(Throwable t) {}

        
        try
        {
            
            Class.forName("mmpp.phone.Phone");
            return "LG";
            
        } catch(Throwable t) {}

        
        try
        {
            
            Class.forName("mmpp.lang.MathFP");
            
            return "LG";
            
        } catch(Throwable t) {}

        
        try
        {
            
            Class.forName("mmpp.media.BackLight");
            
            return "LG";
            
        } catch(Throwable t) {}

        
        // An unmatched device falls back to "nokia", which gets the default -6 and -7 soft key
        // codes.
        return "nokia";
    }

    /**
     * Returns the raw left soft key code for the detected family, or 0 if none is found. Any
     * throwable, such as a rejected key name in the "siemens" branch, also ends in 0. A "motorola"
     * device with no matching name falls through the other branches to 0.
     */
    private int detectLeftSoftKey()
    {

        try
        {
            
            if (platform.equals("motorola"))
            {
                
                // A rejected code leaves its name empty, so it never matches. SOFT with 1 beats
                // SOFT with LEFT, and each test checks -21, then 21, then -20. If -21 is named
                // LEFT SOFT and 21 is SOFT1, the result is 21.
                String k = "";
                
                try
                {
                    k = canvas.getKeyName(-21).toUpperCase();
                }
                
                catch(IllegalArgumentException e) {}
                
                String k1 = "";
                
                try
                {
                    k1 = canvas.getKeyName(21).toUpperCase();
                }
                
                catch(IllegalArgumentException e) {}
                
                String k2 = "";
                
                try
                {
                    k2 = canvas.getKeyName(-20).toUpperCase();
                }
                
                catch(IllegalArgumentException e) {}
                
                if (k.indexOf("SOFT") >= 0 && k.indexOf("1") >= 0)
                {
                    
                    return -21;
                }
                
                if (k1.indexOf("SOFT") >= 0 && k1.indexOf("1") >= 0)
                {
                    
                    return 21;
                }
                
                if (k2.indexOf("SOFT") >= 0 && k2.indexOf("1") >= 0)
                {
                    
                    return -20;
                }
                
                if (k.indexOf("SOFT") >= 0 && k.indexOf("LEFT") >= 0)
                {
                    
                    return -21;
                }
                
                if (k1.indexOf("SOFT") >= 0 && k1.indexOf("LEFT") >= 0)
                {
                    
                    return 21;
                }
                
                if (k2.indexOf("SOFT") >= 0 && k2.indexOf("LEFT") >= 0)
                {
                    
                    return -20;
                }
                
            }
            
            if (platform.equals("nokia"))
            {
                
                return LEFT_SOFT;
                
            }
            
            if (platform.equals("samsung"))
            {
                
                return LEFT_SOFT;
                
            }
            
            if (platform.equals("siemens"))
            {
                
                // Here key -1 counts only if its name holds SOFT together with 1 or LEFT.
                String k3 = canvas.getKeyName(-1).toUpperCase();
                
                if (k3.indexOf("SOFT") >= 0)
                {
                    
                    if (k3.indexOf("1") >= 0) return -1;
                    
                    if (k3.indexOf("LEFT") >= 0) return -1;
                    
                }
                
            }
            
            if (platform.equals("SE")) return LEFT_SOFT;
            
            if (platform.equals("NA"))
            {
                
                for (int i = -125; i <= 125; i++)
                {
                    
                    if (i == 0) i++;
                    
                    String k4 = canvas.getKeyName(i).toUpperCase();
                    
                    if (k4.indexOf("SOFT") >= 0)
                    {
                        
                        if (k4.indexOf("1") >= 0) return i;
                        
                        if (k4.indexOf("LEFT") >= 0) return i;
                        
                    }
                    
                }
                
            }
            
        }
        
        catch(Throwable t) {}
        
        return 0;
    }
                                                
    /**
     * Mirrors detectLeftSoftKey for the right key, matching 2 or RIGHT instead. In the "motorola"
     * branch the order is -22, 21, 22, so -22 wins whenever its name qualifies.
     */
    private int detectRightSoftKey()
    {
        
        try
        {
            
            if (platform.equals("motorola"))
            {
                
                String k = "";
                
                try
                {
                    k = canvas.getKeyName(21).toUpperCase();
                }
                
                catch(IllegalArgumentException e) {}
                
                String k1 = "";
                
                try
                {
                    k1 = canvas.getKeyName(-22).toUpperCase();
                }
                
                catch(IllegalArgumentException e) {}
                
                String k2 = "";
                
                try
                {
                    k2 = canvas.getKeyName(22).toUpperCase();
                }
                
                catch(IllegalArgumentException e) {}
                
                if (k1.indexOf("SOFT") >= 0 && k1.indexOf("2") >= 0)
                {
                    
                    return -22;
                }
                
                if (k.indexOf("SOFT") >= 0 && k.indexOf("2") >= 0)
                {
                    
                    return 21;
                }
                
                if (k2.indexOf("SOFT") >= 0 && k2.indexOf("2") >= 0)
                {
                    
                    return 22;
                }
                
                if (k1.indexOf("SOFT") >= 0 && k1.indexOf("RIGHT") >= 0)
                {
                    
                    return -22;
                }
                
                if (k.indexOf("SOFT") >= 0 && k.indexOf("RIGHT") >= 0)
                {
                    
                    return 21;
                }
                
                if (k2.indexOf("SOFT") >= 0 && k2.indexOf("RIGHT") >= 0)
                {
                    
                    return 22;
                }
                
            }
            
            if (platform.equals("nokia"))
            {
                
                return RIGHT_SOFT;
                
            }
            
            if (platform.equals("samsung"))
            {
                
                return RIGHT_SOFT;
                
            }
            
            if (platform.equals("siemens"))
            {
                
                // Here key -4 counts when its name holds SOFT together with 4 or RIGHT.
                String k3 = canvas.getKeyName(-4).toUpperCase();
                
                if (k3.indexOf("SOFT") >= 0)
                {
                    
                    if (k3.indexOf("4") >= 0) return -4;
                    
                    if (k3.indexOf("RIGHT") >= 0) return -4;
                    
                }
                
            }
            
            if (platform.equals("SE")) return RIGHT_SOFT;
            
            if (platform.equals("NA"))
            {
                
                for (int i = -125; i <= 125; i++)
                {
                    
                    if (i == 0) i++;
                    String k4 = canvas.getKeyName(i).toUpperCase();
                    
                    if (k4.indexOf("SOFT") >= 0)
                    {
                        
                        if (k4.indexOf("2") >= 0) return i;
                        
                        if (k4.indexOf("4") >= 0) return i;
                        
                        if (k4.indexOf("RIGHT") >= 0) return i;
                        
                    }
                    
                }
                
            }
            
        }
        
        catch(Throwable t) {}
        
        return 0;
    }

    /**
     * A select key is reported only for "motorola" (-23) and "nokia" (-5) when that key's name
     * mentions SOFT, and as -10 for "SE". Every other case, including a rejected key name, gives
     * 0.
     */
    private int detectSelectKey()
    {
        try
        {
            if(platform.equals("motorola"))
            {
                if(canvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0)
                    return -23;

            } else
            if(platform.equals("nokia"))
            {
                if(canvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0)
                    return -5;

            } else
            if(platform.equals("samsung"))
            {
                ;
            } else
            if(platform.equals("siemens"))
            {
                ;
            } else
            if(platform.equals("SE"))
            {
                return -10;
            }
        }
        catch(Throwable t) { }
        return 0;
    }

    /**
     * "nokia" and "SE" get -8 whatever the key name says, and "samsung" gets it only when key -8's
     * name holds CLEAR. Other families get 0. If reading a name throws, the catch returns -8, not
     * 0.
     */
    private int detectClearKey()
    {
        try
        {
            if(platform.equals("motorola"))
            {
                return 0;
            }
            if(platform.equals("nokia"))
            {
                if(canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0)
                    return -8;
                
                        return -8;
            }
            if(platform.equals("samsung"))
            {
                if(canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0)
                    return -8;
                return 0;
            }
            if(platform.equals("siemens"))
            {
                return 0;
            }
            if(platform.equals("SE"))
            {
                if(canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0)
                    return -8;
                if(canvas.getKeyName(-8).toUpperCase().indexOf("C") >= 0)
                    return -8;
                
                        return -8;
            }
            return 0;
        }
        catch(Throwable t) { }
        return -8;
    }

    /**
     * Only "SE" gets a menu key, -11; every other family gets 0.
     */
    private int detectMenuKey()
    {
        
        try
        {
            
            if (platform.equals("motorola"))
            {
                return 0;
            }
            if (platform.equals("nokia"))
            {
                return 0;
            }
            if (platform.equals("samsung"))
            {
                return 0;
            }
            if (platform.equals("siemens"))
            {
                return 0;
            }
            if (platform.equals("SE"))
            {
                return -11;
            }
            
        }
        
        catch(Throwable t) {}
        
        return 0;
    }

    /**
     * Digits, star and pound come back unchanged, since the Canvas KEY_ constants equal those
     * character codes. Detected keys are tested next, in the order left soft, right soft, clear,
     * menu, select. A code that matches two of them takes the earlier mapping.
     */
    public final int mapKey(int keyCode)
    {
        
        switch(keyCode)
        {
            
            case 35: return Canvas.KEY_POUND;
            case 42: return Canvas.KEY_STAR;
            case 48: return Canvas.KEY_NUM0;
            case 49: return Canvas.KEY_NUM1;
            case 50: return Canvas.KEY_NUM2;
            case 51: return Canvas.KEY_NUM3;
            case 52: return Canvas.KEY_NUM4;
            case 53: return Canvas.KEY_NUM5;
            case 54: return Canvas.KEY_NUM6;
            case 55: return Canvas.KEY_NUM7;
            case 56: return Canvas.KEY_NUM8;
            case 57: return Canvas.KEY_NUM9;
            default:
                
                if(keyCode == leftSoftKey)
                    return LEFT_SOFT;
                
                if(keyCode == rightSoftKey)
                    return RIGHT_SOFT;
                
                if(keyCode == clearKey)
                {
                    return CLEAR;
                }

                if(keyCode == menuKey)
                {
                    return MENU;
                }

                if(keyCode == selectKey)
                {
                    return SELECT;
                }

                if(keyCode == -50)
                {
                    return -207;
                }
                
                int gameKeyCode;
                
                try
                {
                    
                    // Remaining keys go through the canvas game action table. Up, down, left,
                    // right and fire become -1, -2, -3, -4 and -5, the codes LevelMenu.handleKey
                    // switches on. A code the canvas rejects, or one with no such action, is
                    // returned unchanged.
                    gameKeyCode = canvas.getGameAction(keyCode);

                    switch(gameKeyCode)
                    {

                        case Canvas.UP: //1
                            return -1;

                        case Canvas.RIGHT: //5
                            return -4;

                        case Canvas.FIRE: //8
                            return -5;

                        case Canvas.LEFT: //2
                            return -3;

                        case Canvas.DOWN: //6
                            return -2;

                        default:
                            
                            return keyCode;
                            
                    }
                    
                } catch(IllegalArgumentException e) { }
                
                return keyCode;
        }
    }

}
