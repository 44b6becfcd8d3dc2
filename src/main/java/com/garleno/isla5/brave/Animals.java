/*
 * Holds six frame indices for one animal imitation, as start and end pairs for the lead-in
 * transition (pre, fiPre), the animal animation (anim, fiAnim) and the return transition (post,
 * fiPost); each defaults to 0.
 */
package com.garleno.isla5.brave;

public class Animals {

	int pre=0;
	int anim=0;
	int post=0;
	int fiPre=0;
	int fiAnim=0;
	int fiPost=0;
	
	
	public int getPre() {
		return pre;
	}
	public void setPre(int pre) {
		this.pre = pre;
	}
	public int getAnim() {
		return anim;
	}
	public void setAnim(int anim) {
		this.anim = anim;
	}
	public int getPost() {
		return post;
	}
	public void setPost(int post) {
		this.post = post;
	}
	public int getFiPre() {
		return fiPre;
	}
	public void setFiPre(int fiPre) {
		this.fiPre = fiPre;
	}
	public int getFiAnim() {
		return fiAnim;
	}
	public void setFiAnim(int fiAnim) {
		this.fiAnim = fiAnim;
	}
	public int getFiPost() {
		return fiPost;
	}
	public void setFiPost(int fiPost) {
		this.fiPost = fiPost;
	}
	

	
}
