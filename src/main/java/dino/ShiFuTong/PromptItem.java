/*
 * Plain holder for one parsed prompt entry: an order number, a title and a description, each read
 * and set through its own accessor.
 */
package dino.ShiFuTong;

public class PromptItem
{
	int order;
	String title;
	String description;
	
	public PromptItem(){
		
	}
	
	public int getOrder(){
		return order;				
	}
	
	public void setOrder(int order){
		this.order = order;
	}
	
	public String getTitle(){
		return title;				
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getDescription(){
		return description;				
	}
	
	public void setDescription(String description){
		this.description = description;
	}
}
