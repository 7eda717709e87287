package hr.telleza.android.jimba.unionbank.al.test;

/**
 * The application instance as a part of the test environment.
 * 
 */
public class JiMBaSTD extends hr.telleza.android.jimba.unionbank.al.JiMBaSTD {}
