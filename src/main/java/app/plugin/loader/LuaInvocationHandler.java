/*
 * Backs a Java dynamic proxy with a Lua table. Each interface method is looked up by name in the
 * table; if a function is found, it is called with the Java arguments and its result is coerced to
 * the method's return type. The constructor starts a new Lua thread and points the wrapped value
 * at it. release() frees the table reference once. invoke and release both lock the handler, so a
 * call never runs against a released value, and after release every call returns null.
 */
package app.plugin.loader;

import app.StringDecoder;

import android.util.Log;

import com.nx.assist.lua.LuaNative;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class LuaInvocationHandler implements InvocationHandler{
	
	public LuaInvocationHandler(LuaValue function, String description)
	  {
	    // newthread creates a thread on the value's current state. The reference taken next is
	    // kept in ref and freed in release() through LunRef.
	    this.threadState = LuaNative.newthread(function.getState());
	    // -1001000 is the Lua registry pseudo-index
	    this.ref = LuaNative.Lref(function.getState(), -1001000);
	    // From here on, the wrapped value's pushes and calls run on the new thread. Its ref stays
	    // valid because the Lua registry is shared by all threads of a state.
	    function.state = threadState;
	    this.luaValue = function;
	    this.description = description;
	    LuaNative.addInvokeHandleRef(this);
	  }
	  
	  public void release()
	  {
	    synchronized (this)
	    {
	      // The null check makes release idempotent: a second call skips finalize and the second
	      // LunRef.
	      if (this.luaValue != null)
	      {	  
	        this.luaValue.finalize();
	        this.luaValue = null;
	        LuaNative.LunRef(this.threadState, -1001000, this.ref);
	      } 
	    }
	  }
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
    synchronized (this) {  if (this.luaValue == null) { return null; } 
    Object retObject = null;   String methodName = method.getName();
    if (methodName.compareTo( StringDecoder.decode( new byte[] { } , "")) == 0) {
    return Integer.valueOf(System.identityHashCode(proxy)); }
    
    if (methodName.compareTo( StringDecoder.decode( new byte[] { } , "")) == 0) { 
    return description+ StringDecoder.decode( new byte[] { } , "")+System.identityHashCode(proxy); 
    } 
    // Each call fetches a fresh LuaValue for the field and frees its registry slot with
    // fun.finalize() right after the call, rather than waiting for garbage collection.
    LuaValue fun = this.luaValue.getField(methodName);
    // A missing function yields false for boolean methods, a converted 0 for other non-void
    // primitives, and null otherwise. A proxy that returns null for a primitive return type would
    // throw NullPointerException.
    if (fun.isNil()) { return method.getReturnType() == Boolean.TYPE || method.getReturnType() == Boolean.class ? Boolean.FALSE
        : method.getReturnType().isPrimitive() && method.getReturnType() != Void.TYPE ? LuaNative.convertLuaNumber(0.0, method.getReturnType()) : null; }
     Class<?> returnType = method.getReturnType();
    try { if ((!returnType.equals(Void.class)) && (!returnType.equals(Void.TYPE)) ) { 
    // Lua numbers arrive as Double and are converted to the declared type, so an int method
    // receives 3 when Lua returns 3.0. A Lua error is only logged and leaves retObject null.
    retObject = fun.call(args); if ((retObject != null) && ((retObject instanceof Double))) 
    { retObject = LuaNative.convertLuaNumber((Double)retObject, returnType); } } 
    else {   fun.call(args); retObject = null; } }
      catch (Exception e) { Log.i( StringDecoder.decode( new byte[] { } , ""), methodName+ " "+e.getMessage());        retObject = null; 
    } fun.finalize();   if ((retObject == null) && 
      ((returnType.equals(Boolean.TYPE)) || (returnType.equals(Boolean.class)))) {
     // The same defaults as for a missing function apply when the call failed or returned nothing.
     retObject = Boolean.valueOf(false); }
    else if ((retObject == null) && returnType.isPrimitive() && (!returnType.equals(Void.TYPE))) {
     retObject = LuaNative.convertLuaNumber(0.0, returnType); }

      return retObject;   }   }





  public String description = "";
  /**
   * Handle of the Lua thread created in the constructor; release() uses it to free ref.
   */
  public long threadState;
  public int ref;
  /**
   * Null once release() has run; invoke treats null as "released".
   */
  public LuaValue luaValue;
	
}
