/*
 * Entry point that only prints the letter h to standard output.
 */
package com.rendato.security;

public class SpringBootApplication {
    public static void main(String[] args){
        System.out.println("h");
    }
}
