/*
 * Holds a Lua value from Java by storing it in the Lua registry and keeping the slot number in
 * ref. Each query pushes the value with rawGetI, inspects it through LuaNative and pops it again,
 * leaving the stack as it found it. callFunction pushes the value and its arguments, runs a
 * protected call and converts the results to Java objects. toProxy and asInterfaces wrap a table
 * in a Java proxy driven by LuaInvocationHandler. finalize frees the registry slot at most once.
 */
package app.plugin.loader;

import app.StringDecoder;

import com.nx.assist.lua.LuaNative;

import java.lang.reflect.Proxy;
import java.util.StringTokenizer;

public class LuaValue {

   // Reference slot in the Lua registry (pseudo-index -1001000); -1 when released
   public int ref = -1;    public long state;


   /**
    * Stack trace of this lookup: push the parent, then push the key. getTable replaces the key
    * with parent[key], and remove drops the parent. makeRef copies the value into the registry,
    * and the final pop removes the leftover copy, so the stack returns to its starting height.
    * Only tables and userdata are accepted as parents.
    */
   public LuaValue(LuaValue parent, String key) throws Exception {     state = parent.getState();    if (!parent.isTable() && !parent.isUserdata()) {      throw new Exception( StringDecoder.decode( new byte[] { } , ""));    } else {      parent.pushOnStack();  
      LuaNative.pushString(state, key);      LuaNative.getTable(state, -2);      LuaNative.remove(state, -2);      makeRef(-1);     
      LuaNative.pop(state, 1);   }    }


   /**
    * The proxy uses the interface's own class loader, and iface.toString() serves as the handler's
    * description.
    */
   public Object toProxy(Class<?>iface) throws Exception {   if (!isTable()) {
    throw new Exception( StringDecoder.decode( new byte[] { } , ""));   
       }
   Class<?>[] interfaces = new Class[1];
    interfaces[0] = iface;
   LuaInvocationHandler handler = new LuaInvocationHandler(this, iface.toString());    return Proxy.newProxyInstance(iface.getClassLoader(), interfaces, handler); }



   /**
    * makeRef copies the value at index without removing it, so the caller still owns that stack
    * slot.
    */
   public LuaValue(long newState, int index) {    state = newState;   makeRef(index); }




   /**
    * Asks for exactly one result. The first value is returned and any further values are discarded
    * by the call.
    */
   public Object call(Object... args) throws Exception {
   return callFunction(args, 1)[0]; }



  public boolean isBoolean(){
		this.pushOnStack();
		boolean result = LuaNative.isBoolean(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}


   /**
    * Tables and userdata pass the type check as well as functions. The stack top is recorded
    * before the callee is pushed, so results can be counted relative to it.
    */
   public Object[] callFunction(Object[] args, int resultCount) throws Exception {    if (!isFunction() && !isTable() && !isUserdata()) {    throw new Exception( StringDecoder.decode( new byte[] { } , ""));     }
   int top = LuaNative.getTop(state);    pushOnStack();

    int argCount = 0;
        // A null args array means zero arguments; otherwise each element is pushed in order and
        // argCount equals its length.
        if (args != null) {    int length = args.length;     int index = 0;
     while (index < length) {    Object arg = args[index];    LuaNative.pushObjectValue(state, arg);index++;       }
     argCount = length;
        }   
  

   // On failure, the error value at the top is popped whether or not it is a string. Statuses 2, 4
   // and 6 get their own prefixes; any other status has its number embedded in the message.
   int status = LuaNative.pcall(state, argCount, resultCount, 0);    String errorText;    if (status != 0) {
       if (LuaNative.isString(state, -1)) {
     errorText = LuaNative.toString(state, -1);
       LuaNative.pop(state, 1);     }
     else { errorText = "";   LuaNative.pop(state, 1); }
    String message;
    switch (status) {
      case 2:
    message =  StringDecoder.decode( new byte[] { } , "")+errorText;      break;
     case 4:       message =  StringDecoder.decode( new byte[] { } , "")+errorText;        break;

       case 6:      message =  StringDecoder.decode( new byte[] { } , "") + errorText;      break;
         default:
      message =  StringDecoder.decode( new byte[] { } , "")
       +status+ StringDecoder.decode( new byte[] { } , "")+errorText;
       break;
        }

   throw new Exception(message);
   }
  

   // -1 means: take every value the call left on the stack
   if (resultCount == -1) {   resultCount = LuaNative.getTop(state) - top;       }
    // With top 3 before the call and 5 after it, two results are available; asking for more than
    // are present throws.
    if (LuaNative.getTop(state) - top < resultCount) {   throw new Exception( StringDecoder.decode( new byte[] { } , ""));       }
    Object[] results = new Object[resultCount];
   // Results are popped from the top downward into the array from its end, so results[0] holds the
   // first value the function returned.
   for (int j = resultCount; j > 0; j--) { results[j - 1] = LuaNative.toJavaObject(state, -1);  LuaNative.pop(state, 1);  }
      
    return results; }




   public boolean isNil(){
		this.pushOnStack();
		boolean result = LuaNative.isNil(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}


   public boolean toBoolean() {

		this.pushOnStack();
		boolean result = LuaNative.toBoolean(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}





   /**
    * Each token of interfaceNames is loaded with Class.forName, and a name that fails to load
    * propagates ClassNotFoundException. Unlike toProxy, the proxy uses this class's loader.
    */
   public Object asInterfaces(String interfaceNames) throws ClassNotFoundException, Exception {     if (!isTable()) {    String str = StringDecoder.decode( new byte[] { } , "");
       throw new Exception(str);       } 

	   
    StringTokenizer tokenizer = new StringTokenizer(interfaceNames,  StringDecoder.decode( new byte[] {26 } , ""));    Class<?>[] interfaces = new Class[tokenizer.countTokens()];     int i = 0;
     while (tokenizer.hasMoreTokens()) { interfaces[i] = Class.forName(tokenizer.nextToken());  i++; }
      
    LuaInvocationHandler handler = new LuaInvocationHandler(this, interfaceNames);    return Proxy.newProxyInstance(LuaValue.class.getClassLoader(), interfaces, handler); }




  public double toNumber(){
		this.pushOnStack();
		double result = LuaNative.toNumber(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}



 public boolean isNumber(){
		this.pushOnStack();
		boolean result = LuaNative.isNumber(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}

 public boolean isString(){
		this.pushOnStack();
		boolean result = LuaNative.isString(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}

public boolean isFunction(){
		this.pushOnStack();
		boolean result = LuaNative.isFunction(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}


   /**
    * pushOnStack and pop bracket the read, so the stack height is unchanged afterwards.
    */
   public Object getJavaObject() throws Exception {    pushOnStack();    Object javaObject = LuaNative.getObjectFromUserdata(state, -1);     LuaNative.pop(state, 1);  return javaObject;     }




    /**
     * Runs its body only while state is nonzero and ref is non-negative. Resetting ref to -1 makes
     * explicit calls from LuaInvocationHandler and a later garbage-collector call harmless.
     * Failures are only printed.
     */
    @Override
    public synchronized void finalize(){    try { if ((state != 0L) && (ref >= 0)) { LuaNative.unRef(this, -1001000, ref); ref = -1; } }
      catch (Exception e) {    System.err.println( StringDecoder.decode( new byte[] { } , "") + ref);      }
   }








    /**
     * Leaves one value on the stack; every caller must pop it.
     */
    public void pushOnStack() {     
     LuaNative.rawGetI(state, -1001000, ref);     }




   public void makeRef(int index) {
    // ref takes the slot returned for the pushed copy.
    LuaNative.pushValue(state, index);   ref = LuaNative.ref(this, -1001000);  }




    public long getState() {    return state;   }









public boolean isObject(){
		this.pushOnStack();
		boolean result = LuaNative.isObject(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}



public boolean isUserdata(){
		this.pushOnStack();
		boolean result = LuaNative.isUserdata(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}


	public boolean isTable(){
		this.pushOnStack();
		boolean result = LuaNative.isTable(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}




   /**
    * The lookup is delegated to LuaNative; callers such as invoke check the returned value with
    * isNil.
    */
   public LuaValue getField(String key) throws Exception {   return LuaNative.getLuaObject(this, key);}




    @Override
    public String toString() {  String str;   try { if (isNil())     { str = StringDecoder.decode( new byte[] { } , "");      }
     else if (isBoolean()) { str = String.valueOf(toBoolean()); } else {   if (isNumber()) {
       str = String.valueOf(toNumber());  } else {   if (isString()) {    str = toText(); } else {
     if (isFunction()) {    str = StringDecoder.decode( new byte[] { } , "");        } else {   if (isObject()) {   str = getJavaObject().toString();
       } else {  if (isUserdata()) { str = StringDecoder.decode( new byte[] { } , "");     } else {    if (isTable()) {    str = StringDecoder.decode( new byte[] { } , "");
       } else { str = null; } } } } } }  } }

   catch (Exception e) {  str = null; }
 
     return str;  }



	public String toText(){
		this.pushOnStack();
		String result = LuaNative.toString(this.state, -1);
		LuaNative.pop(this.state, 1);
		return result;
	}

}
