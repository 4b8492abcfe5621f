/*
 * Decides the line breaks around a paragraph's translated content. It weighs whether the paragraph
 * is empty, whether it is its parent's first child element, whether the buffer already ends with a
 * blank line, and whether the neighbouring sibling element is an empty p. The sibling lookups
 * index the parent's list of child elements, so a parent element is required. addBegin stores the
 * buffer-tail check in an instance field before the children are translated.
 */
package org.galtedex.jspwiki.filters.dom.handler;

import java.util.List;

import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Parent;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;
import org.galtedex.jspwiki.filters.dom.BeforeAfterDOMHandler;

public class Phandler extends BeforeAfterDOMHandler {
	
	/**
	 * Overwritten by every addBegin call and read only within that same call.
	 */
	private boolean begin_lastTwoCharsAreLineBreaks;
	
	@Override
	protected void addEnd(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {
		
		// Empty means no text anywhere in the paragraph's subtree. An empty paragraph adds nothing
		// at its end.
		boolean isEmpty = element.getValue().equals("");
		
		// A non-empty paragraph followed by an empty p sibling element gets one extra newline.
		if(!isEmpty && (isNextElementPAndEmpty(element))){
			buffer.append("\n");
		}
	}

	@Override
	protected void addBegin(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {
		
		this.begin_lastTwoCharsAreLineBreaks = this.areLastTwoCharsLineBreaks(buffer);
		
		boolean isEmpty = element.getValue().equals("");
		
		// getChildren lists only child elements, so text nodes before the paragraph do not stop it
		// counting as first. A first paragraph never gets a leading newline.
		boolean firstChild = element.getParentElement().getChildren().get(0).equals(element);
		
		// Example: a non-empty later paragraph after buffer "a\n" gets one newline. After "a\n\n"
		// it gets one only if the preceding sibling element is an empty p. An empty paragraph gets
		// none.
		if(!firstChild){
			if (!isEmpty && !(begin_lastTwoCharsAreLineBreaks)) {
				buffer.append("\n");
			} else if(!isEmpty && begin_lastTwoCharsAreLineBreaks && this.isPreviousElementPAndEmpty(element)){
				buffer.append("\n");
			}
		}
	}
	
	private boolean isPreviousElementPAndEmpty(Element element){
		Element previousElement = getPreviousElement(element);
		return this.isElementPAndEmpty(previousElement);
	}
	
	private boolean isNextElementPAndEmpty(Element element){
		Element nextElement = this.getNextElement(element);
		return isElementPAndEmpty(nextElement);
	}
	
	/**
	 * True when the element is found and no p follows it among the parent's child elements.
	 */
	private boolean isLastPElement(Element element){
		
		boolean isLastP = false;
		
		@SuppressWarnings("unchecked")
		List<Element> children = element.getParentElement().getChildren();
		
		for(Element child : children){
			
			if(isLastP && child.getName().toLowerCase().equals("p")){
				return false;
			}
			
			if(child.equals(element)){
				isLastP = true;
			}
		}
		
		return isLastP;
	}
	
	private boolean isLastElement(Element element){
		
		@SuppressWarnings("unchecked")
		List<Element> children = element.getParentElement().getChildren();
		
		int index = this.getIndexOfElement(element);
		
		return index == children.size() -1;
	}
	
	/**
	 * Null or non-p elements count as not empty paragraphs. This lets the neighbour lookups pass
	 * their null results straight through.
	 */
	private boolean isElementPAndEmpty(Element element){
		
		if(element != null){
			if (element.getName().toLowerCase().equals("p")) {
				return element.getValue().equals("");
			}
		}
		
		return false;
	}
	
	/**
	 * Unlike getNextElement, this scans all content nodes, text included.
	 */
	private Content getNextSibling(Element element){
		
		Parent parent = element.getParent();
		
		@SuppressWarnings("unchecked")
		List<Content> children = parent.getContent();
		
		int index = -1;
		
		for(int i = 0; i < children.size(); i++){
			Content c = children.get(i);
			if(element.equals(c)){
				index = i;
				break;
			}
		}
		
		if(index < children.size() - 1){
			return children.get(index + 1);
		}
		
		return null;
	}
	
	private Element getNextElement(Element element){
		
		@SuppressWarnings("unchecked")
		List<Element> children = element.getParentElement().getChildren();
		
		int index = this.getIndexOfElement(element);
		
		if(index < children.size() - 1){
			return children.get(index + 1);
		}
		
		return null;
	}
	
	private Element getPreviousElement(Element element){
		
		@SuppressWarnings("unchecked")
		List<Element> children = element.getParentElement().getChildren();
		
		int index = this.getIndexOfElement(element);
		
		if(index > 0){
			return children.get(index - 1);
		}
		
		return null;
	}
	
	/**
	 * Returns the position in the parent's list of child elements, or -1 if the element is not in
	 * it.
	 */
	private int getIndexOfElement(Element element){
		
		Element parent = element.getParentElement();
		
		int index = -1;
		
		@SuppressWarnings("unchecked")
		List<Element> children = parent.getChildren();
		
		for(int i = 0; i < children.size(); i++){
			Element child = children.get(i);
			
			if(child.equals(element)){
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Buffers shorter than two characters count as not ending in a blank line.
	 */
	private boolean areLastTwoCharsLineBreaks(StringBuffer buffer){
		
		boolean lastTwoCharsAreLineBreaks = false;
		
		if (buffer.length() >= 2) {
			String lastTwoChars = buffer.substring(buffer.length() - 2,
					buffer.length());
			lastTwoCharsAreLineBreaks = lastTwoChars.equals("\n\n");
		}
		
		return lastTwoCharsAreLineBreaks;
	}
	

}
